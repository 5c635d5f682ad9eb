/*
 * Holds one named process value whose storage and parsing are left to subclasses, and passes it to
 * three kinds of attachment: data converters, GUI presentations and update listeners. send and
 * updateReequest push the value to, or request it from, each registered converter in order.
 * update, which converters may call after storing a new value, caches the value, refreshes each
 * GUI and notifies listeners. updateByImport stores an imported value and refreshes the GUIs but
 * notifies no listener. Values pass through convertValToReg and convertRegToVal, which clamp to
 * [min, max] and scale by num and den.
 */
package it.elrilia.digitalimage.processVariables;

import it.elrilia.digitalimage.processConverters.ParamDataConverter;
import it.elrilia.digitalimage.processConverters.ParamDataGUI;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;

import java.io.Serializable;
import java.util.Vector;

public abstract class ProcessVariable  implements Serializable {
	
	private static final long serialVersionUID = 4325602816484507823L;

	public Vector<ParamDataConverter> getPdcVector() {
		return pdcVector;
	}


	public abstract void writeVar(String val);
	public abstract String getVar();
	public abstract void updateVar(String val);
	
	private Vector<ParamDataGUI> guiPresentations = new Vector<ParamDataGUI>();
	
	/**
	 * Each converter issues its own read; with no converter registered, nothing is requested.
	 */
	public void updateReequest(){
		for (int i=0;i<pdcVector.size();i++){
			pdcVector.get(i).updateRequest();
		}
	}
	
	private String variableCodeID = "";
	
	public String getID(){
		return variableCodeID;
	}
	/**
	 * A null or empty ID is rejected with an exception, so every variable has a non-empty ID when
	 * it is created.
	 */
	public ProcessVariable(String ID) throws Exception{
		if (ID==null||ID.equals("")){
			Exception e = new Exception("NO ID");
			throw e;
		}
		variableCodeID=ID;
		guiPresentations = new Vector<ParamDataGUI>();
	}
	
	public void registerPdc(ParamDataConverter pdc){
		pdcVector.add(pdc);
	}
	
	public void registerGuiPresentation(ParamDataGUI gui){
		guiPresentations.addElement(gui);
	}
	
	public void update(){
		
		//read variables
		variableValue = getVar();
		
		//refresh GUI
		for (int i=0;i<guiPresentations.size();i++){
			guiPresentations.get(i).update(getVar());
		}
		
		//notify update to listeners
		dispatchUpdate(variableValue);
	}
	public void updateByImport(String var){
		
		//store imported value
		variableValue = var;
		// Parses the value into the subclass's storage; text the subclass cannot parse throws
		// before any GUI is refreshed.
		updateVar(var);
		if (variableCodeID.equalsIgnoreCase("[SF1]"))
		System.out.println("GUI PRESENTATIONS : "+guiPresentations.size()+"  val: "+variableValue);
		//refresh GUI
		for (int i=0;i<guiPresentations.size();i++){
			guiPresentations.get(i).signalInputChange();
			guiPresentations.get(i).update(var);
			guiPresentations.get(i).notifyInputChange();
			guiPresentations.get(i).signalInputChange();
		}
		
	}
	private String VariableName="";
	
	private String Unit="";
	
	private String Type="";
	
	private String Default="";
	
	
	private String Min="";
	
	private String Max="";
	
	private String variableValue="";
	
	/**
	 * Numeric limits used for clamping; they are replaced when setMin or setMax parses a string.
	 */
	private double min=Double.MIN_VALUE;
	
	private double max=Double.MAX_VALUE;
	
	private double num=1.0;
	
	private double den=1.0;
	
	private Vector<ParamDataConverter> pdcVector = new Vector<ParamDataConverter>();
	
	public void send(){
		for (int i = 0;i<pdcVector.size();i++){
			pdcVector.get(i).send();
		}
	}
	
	/**
	 * Engineering value to register value: clamped to [min, max], then val/num*den. With num=10
	 * and den=1, a value of 25 gives 2.5.
	 */
	public double convertValToReg (double val){
		double retValDouble = val;
		if (retValDouble>=max){
			retValDouble = max;
		}
		else
		if (retValDouble<=min){
			retValDouble = min;
		}
		
		return (retValDouble/num)*den;
	}
	
	public double convertRegToVal (double reg){
		// Inverse of convertValToReg, except that the clamp comes after scaling: with num 10 and
		// den 1, register 2.5 gives 25 before the clamp.
		double retValDouble = (reg*num)/den;
		if (retValDouble>=max){
			retValDouble = max;
		}
		else
		if (retValDouble<=min){
			retValDouble = min;
		}
		
		return retValDouble;
	}
	
	public String getVariableCodeID() {
		return variableCodeID;
	}
	public void setVariableCodeID(String variableCodeID) {
		this.variableCodeID = variableCodeID;
	}
	public String getVariableName() {
		return VariableName;
	}
	public void setVariableName(String variableName) {
		VariableName = variableName;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getDefault() {
		return Default;
	}
	public void setDefault(String default1) {
		Default = default1;
		variableValue = Default;
		// The subclass parses the default right away, so it must already be in that subclass's
		// format.
		updateVar(Default);
	}

	public String getMin() {
		return Min;
	}

	public String getMax() {
		return Max;
	}

	public void setMin(String min) {
		// Throws NumberFormatException for text that is not a number, which leaves the previous
		// limit and string in place.
		this.min = Double.parseDouble(min);
		Min = min;
	}

	public void setMax(String max) {
		this.max = Double.parseDouble(max);
		Max = max;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public double getDen() {
		return den;
	}

	public void setDen(double den) {
		this.den = den;
	}



	public String getVariableValue() {
		return variableValue;
	}
	private Vector<ProcessVariableUpdateListener> listenerList= new Vector<ProcessVariableUpdateListener>();

	/**
	 * Add Listener
	 * @param prLis
	 */
	public void addUpdateListener(ProcessVariableUpdateListener prLis){
		listenerList.add(prLis);
	}
	
	/**
	 * Remove Listener
	 * @param prLis
	 */
	public void removeUpdateListener(ProcessVariableUpdateListener prLis){
		listenerList.remove(prLis);
	}
	
	/**
	 * Dispatch update to all the listeners
	 * @param v
	 */
	private void dispatchUpdate(String v){
		// With no listeners, no event is built.
		if (!(listenerList.size()>0)) return;
		// One event, tagged with this ID, is shared by every listener in registration order.
		ProcessVariableUpdateEvent e = new ProcessVariableUpdateEvent(v);
		e.ID = this.getID();
		
		for (int i=0;i<listenerList.size();i++){
			listenerList.get(i).notifyVariableUpdate(e);
		}
	}
	
	public void setData(String VariableName, String Unit, String Type, String Default, String Min,String Max){
		setVariableName(VariableName);
		setUnit(Unit);
		setType(Type);
		// Runs in this order, so a Min or Max that fails to parse leaves the name, unit, type and
		// default already set.
		setDefault(Default);
		setMin(Min);
		setMax(Max);
	}
	
	public void gatherFromUi(){
		for (int i=0;i<guiPresentations.size();i++){
			guiPresentations.get(i).updateVarIfValidInput();
		}
	}
	private String accessType = "";
	public String getAccessType() {
		return accessType;
	}
	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}
	
}
