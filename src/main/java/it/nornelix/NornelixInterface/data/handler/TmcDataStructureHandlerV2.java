/*
 * Keeps one block of Modbus parameters (coils, discrete inputs, holding registers or input
 * registers) for one RTU slave address in step with its converters and UI panels. The constructor
 * builds the read request and pads the shared device-data vectors, then builds the converter group
 * and registers for protocol responses, in that order. Reads go out through the pool methods, and
 * writes go out through applyAllParameters. Matching responses then come back through
 * dispatchModbusResponse, which refreshes the converters and notifies an optional group poller.
 * The toUpdate and inUpdate flags are shared between the sending methods and the response
 * callback.
 */
package it.nornelix.NornelixInterface.data.handler;

import it.JalnoVel.GroupPoller;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.data.ParamDataConverterConfigGroup;
import it.nornelix.NornelixInterface.data.ParamDataConverterGenerator;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;
import it.nornelix.tctdata.application.data.ParamterConversionData;

/**
 * Listens to every response from the protocol, so each instance must filter by slave address,
 * function code, start address and block type to pick out its own replies.
 */
public class TmcDataStructureHandlerV2 implements ModbusRtuMasterProtocolImplementation.ModbusResponseListener{
	
	private ModbusRtuConnectionHandler connHand;
	private ParameterViewConfigDataExtendable data;
	/**
	 * Slave address placed in every request and compared against the first byte of each response.
	 */
	private int adress;
	/**
	 * Set to true when a read or write is requested, and cleared by any matching read response
	 * (function codes 1 to 4).
	 */
	private boolean toUpdate=false;
	/**
	 * Optional, stays null unless addDigitalImageGroupPoller is called; when set, it is told about
	 * each matching response.
	 */
	private GroupPoller imagePoller=null;
	private ParamDataConverterConfigGroup paramGroup;
	/**
	 * Cached request frame, built by prepareReadFunction and reused by both pool methods.
	 */
	byte[] readFunction;

	
	/**
	 * The order matters: the read function must exist, and the device vectors must be padded,
	 * before the converters are generated and responses start arriving.
	 */
	public TmcDataStructureHandlerV2( ModbusRtuConnectionHandler connHand,ParameterViewConfigDataExtendable data,int adress) {
		this.data=data;
		this.connHand=connHand;
		this.adress=adress;
		// Registers a device-data entry for this address so that prepareReadFunction can fetch it
		// with getDeviceData(adress).
		this.connHand.getModbusProt().getModbusData().AddDeviceDataStructure(this.adress);

		prepareReadFunction();
		generateDataConversionVector();
		this.connHand.getModbusProt().addModbusResponseListener(this);

	}
	/**
	 * Builds the converters from the configuration for this connection and address, and copies the
	 * configuration name onto the group.
	 */
	private void  generateDataConversionVector(){
		
		
		ParamDataConverterConfigGroup group = new ParamDataConverterConfigGroup( ParamDataConverterGenerator.generateDataConverterFromConfig(getDataStructure(), connHand,adress));
		paramGroup=group;
		paramGroup.setConfigName(getDataStructure().getConfigName());

	
	
	}
	/**
	 * Marks the data as awaited, then sends the read; the reply is handled asynchronously in
	 * dispatchModbusResponse.
	 */
	public void poolDataRequest(){
		toUpdate=true;
		connHand.sendModsbusMessage(readFunction);
	}
	
	/**
	 * Sends the same cached read as poolDataRequest but leaves toUpdate untouched.
	 */
	public void poolDataRequestWithOutUpdate(){
		connHand.sendModsbusMessage(readFunction);
	}
	
	/**
	 * Each case needs the response's start address to fall between the first and last parameter
	 * addresses, and the block type to match the function code. For example, with parameters at 10
	 * to 19, a Holding register reply starting at 12 matches, but one starting at 20 is ignored.
	 */
	@Override
	public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) 
	{
		// Responses with a bad CRC or from another device address are ignored entirely, so neither
		// toUpdate nor inUpdate changes.
		if(modbusMesasge.getCrcOk() ==true && (((byte[]) modbusMesasge.arg)[0]&0xff)==adress){
            // Codes 1 to 4 are read replies and clear toUpdate. Codes 5, 6, 15 and 16 are write
            // acknowledgements and clear inUpdate, which lets applyAllParameters build a fresh
            // payload on its next call.
            switch (modbusMesasge.getCodeFunction()) {

            case 1: 
            	if(modbusMesasge.getCommandStartAddress()>=data.getParamVector().getData().firstElement().getAddress()
    			&& modbusMesasge.getCommandStartAddress()<=data.getParamVector().getData().lastElement().getAddress()
    			&& data.getParamVector().getType().equals("Coil")){
  				if(imagePoller!=null){
					imagePoller.responseFeedBack();
				}  
    			paramGroup.updateDataFromConfig();
            	toUpdate=false;
                 
    			}
    			break;    		
			case 2:
            	if(modbusMesasge.getCommandStartAddress()>=data.getParamVector().getData().firstElement().getAddress()
            			&& modbusMesasge.getCommandStartAddress()<=data.getParamVector().getData().lastElement().getAddress()
            			&& data.getParamVector().getType().equals("Discrete inputs")){
               		if(imagePoller!=null){
    					imagePoller.responseFeedBack();
    				}  
	   	            paramGroup.updateDataFromConfig();
	                toUpdate=false;
	                 
            			}
            		break; 
			case 3:
            	if(modbusMesasge.getCommandStartAddress()>=data.getParamVector().getData().firstElement().getAddress()
    			&& modbusMesasge.getCommandStartAddress()<=data.getParamVector().getData().lastElement().getAddress()
    			&& data.getParamVector().getType().equals("Holding register")){
   				if(imagePoller!=null){
					imagePoller.responseFeedBack();
				}  
    			paramGroup.updateDataFromConfig();
            	toUpdate=false;
                 
            			}
            		break; 
            case 4:
            	if(modbusMesasge.getCommandStartAddress()>=data.getParamVector().getData().firstElement().getAddress()
    			&& modbusMesasge.getCommandStartAddress()<=data.getParamVector().getData().lastElement().getAddress()
    			&& data.getParamVector().getType().equals("Input register")){
  				if(imagePoller!=null){
					imagePoller.responseFeedBack();
				}  
    			paramGroup.updateDataFromConfig();
            	toUpdate=false;
                 
    			}
    			break;
   
            case 5:
            	if(modbusMesasge.getCommandStartAddress()>=data.getParamVector().getData().firstElement().getAddress()
    			&& modbusMesasge.getCommandStartAddress()<=data.getParamVector().getData().lastElement().getAddress()
    			&& data.getParamVector().getType().equals("Coil")){
            		System.out.println("UPDATEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE CVOILLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL "+data.getConfigName());

  				if(imagePoller!=null){
					imagePoller.responseFeedBack();
				}  
    			paramGroup.updateDataFromConfig();
            	inUpdate=false;
                 
    			}
    			break;
            case 6:
            	// Unlike the other cases, this one refreshes the converters before notifying the
            	// poller.
            	if(modbusMesasge.getCommandStartAddress()>=data.getParamVector().getData().firstElement().getAddress()
    			&& modbusMesasge.getCommandStartAddress()<=data.getParamVector().getData().lastElement().getAddress()
    			&& data.getParamVector().getType().equals("Holding register")){
					paramGroup.updateDataFromConfig();
            	inUpdate=false;
    			if(imagePoller!=null){
					imagePoller.responseFeedBack();
				}
   			}
                break;
            case 15:     	
            	// Besides the address and type checks, the written quantity must equal the number
            	// of view entries, so a multi-coil write of a different length is not treated as
            	// this block's.
            	if(modbusMesasge.getCommandStartAddress()>=data.getParamVector().getData().firstElement().getAddress()
            			&& modbusMesasge.getCommandStartAddress()<=data.getParamVector().getData().lastElement().getAddress()
            			&& data.getParamVector().getType().equals("Coil")
            			&& modbusMesasge.getDataSize()==data.getParamViewDataVector().size()){
     				if(imagePoller!=null){
     					imagePoller.responseFeedBack();
     				}  
                System.out.println("UPDATEEEEEEEEEEE  CVOILLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL "+data.getConfigName());

     			paramGroup.updateDataFromConfig();
                inUpdate=false;
                   
            			}
            			break; 

            case 16:
            	if(modbusMesasge.getCommandStartAddress()>=data.getParamVector().getData().firstElement().getAddress()
    			&& modbusMesasge.getCommandStartAddress()<=data.getParamVector().getData().lastElement().getAddress()
    			&& data.getParamVector().getType().equals("Holding register")){
   				if(imagePoller!=null){
					imagePoller.responseFeedBack();
				}  
        				
    			paramGroup.updateDataFromConfig();
            	inUpdate=false;
                 
    			}
                break;
 

            
				default:
							break;
					}
				}
		
	}
	/**
	 * Register payload built on the last full write; it is resent unchanged while a write is still
	 * in progress.
	 */
	int[] regval ;

	/**
	 * Coil payload, one entry per converter, resent unchanged while a write is still in progress.
	 */
	Boolean[] coilValues;
	/**
	 * True from the moment a write payload is built until a matching write response arrives.
	 */
	private boolean inUpdate=false;
	public void applyAllParameters() {
		toUpdate=true;
		// Only the first call since the last write acknowledgement reads the panels and rebuilds
		// the payload; later calls skip to the else branch and resend the cached arrays.
		if(!inUpdate){inUpdate=true;
		
		updateDataFromPanel();

		
		
		System.out.println("WRITING TMC: "+getDataStructure().getConfigName() +"TYPE : "+ getDataStructure().getParamVector().getType());
		switch (data.getParamVector().getType()) {
		
		case "Coil":
			
			
			// Each converter's value is expected to be a Boolean, and coil j takes the value of
			// converter j, starting at the first parameter address.
			coilValues =  new Boolean[paramGroup.getConverterVector().size()];
			
			for (int j=0; j<paramGroup.getConverterVector().size();j++){

				System.out.println("coils: "+((Boolean)paramGroup.getConverterVector().get(j).getDataValue()).booleanValue() +"   "+paramGroup.getConverterVector().get(j).varName+"  "+ getDataStructure().getConfigName());

				coilValues[j]=((Boolean)paramGroup.getConverterVector().get(j).getDataValue()).booleanValue();
				}
			connHand.sendModsbusMessage(connHand.getModbusFunctions().writeMultipleCoils(adress,data.getParamVector().getData().firstElement().getAddress(), coilValues));
			
			break;

		case "Holding register":
			// two consecutive 8-bit values share a single register
			boolean first8data=false;
			// The first pass only counts registers: a non-8-bit value adds its full register
			// length, the first of a pair of 8-bit values adds its length, and the second adds
			// nothing. For UNS8, UNS16, UNS8 (all one register each) the size comes to 3.
			int size=0;
			for(int i=0;i<paramGroup.getConverterVector().size();i++){
				int[] byto=paramGroup.getConverterVector().get(i).getByteRegVar();
				if(!paramGroup.getConverterVector().get(i).dataType.equals("UNS8")
						&& !paramGroup.getConverterVector().get(i).dataType.equals("S8")){
					first8data=false;
					size+=byto.length;
				}
				else if(!first8data){
					first8data=true;
					size+=byto.length;
				}
				else{
					first8data=false;
				}
			}
			regval=new int[size];
			boolean data8=false;
			int counter=0;
			// The second pass fills the registers. A lone 8-bit value followed by a wider one
			// makes counter move past its slot. For UNS8 a, UNS8 b, UNS16 c the result is
			// regval[0]=a+b and regval[1]=c.
			for(int i=0;i<paramGroup.getConverterVector().size();i++){
				int[] byto=paramGroup.getConverterVector().get(i).getByteRegVar();
				if(!paramGroup.getConverterVector().get(i).dataType.equals("UNS8")
						&& !paramGroup.getConverterVector().get(i).dataType.equals("S8")){
					if(data8){
						data8=false;
						counter++;
					}
					for(int j=0;j<byto.length;j++){
						regval[counter]=byto[j];
						counter++;
					}
				}
				else if(!data8){
					data8=true;
					regval[counter]=byto[0];
				}
				else{
					data8=false;
					regval[counter]+=byto[0];
					counter++;
				}
			}
			connHand.sendModsbusMessage(connHand.getModbusProt().getModbusFunction().WriteMultipleRegister(adress,data.getParamVector().getData().firstElement().getAddress(),regval));
			
			break;
		default:

			System.out.println("ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR");

			break;
		
		}
		

		}
		else{
			// The payload is resent as it was last built, without reading the panels again.
			switch (data.getParamVector().getType()) {
			case "Coil":
				connHand.sendModsbusMessage(connHand.getModbusFunctions().writeMultipleCoils(adress,data.getParamVector().getData().firstElement().getAddress(), coilValues));
			
				break;

			case "Holding register":
				connHand.sendModsbusMessage(connHand.getModbusProt().getModbusFunction().WriteMultipleRegister(adress,data.getParamVector().getData().firstElement().getAddress(),regval));
				
				break;
			default:
				System.out.println("ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR");

				break;
			
			}
			
		}
	}
		
	
		
	
	public ParameterViewConfigDataExtendable getDataStructure() {
		
		return data;
	}
	
	/**
	 * Update dei parametri presenti sui pannelli
	 */
	public void updateDataFromPanel(){
		
		// Only UI elements that report a changed input push their value into their converter, so
		// converters whose panels were left alone keep their current values.
		for(int i=0; i< paramGroup.getConverterVector().size();i++)
		{

			
			for(int j=0; j< paramGroup.getConverterVector().get(i).paramUiVector.size();j++){
				
				if(paramGroup.getConverterVector().get(i).paramUiVector.get(j).isInputChanged()){
			
					
					System.out.println("data changed: -----------------------------------------------------"+paramGroup.getConverterVector().get(i).varName);
				paramGroup.getConverterVector().get(i).paramUiVector.get(j).updatePDCFromUi();
				System.out.println(paramGroup.getConverterVector().get(i).getDataValue().toString());}
			}
				
			}

		
	}
	public void updateMbRegFromPanels(){
		
		
		
	}
	public ParamDataConverterConfigGroup getParamConverterGroup() {
		
		return paramGroup;
	}
	
	/**
	 * Rebuilding the read function also registers the new address and pads that address's device
	 * vectors. The converter group is not regenerated here.
	 */
	public void changeAddress(int address){
		adress=address;
		readFunction[0]=(byte) this.adress;
		connHand.getModbusProt().getModbusData().AddDeviceDataStructure(adress);
		prepareReadFunction();
	}
	/**
	 * The read quantity is the number of parameters for coils and discrete inputs, but half that
	 * number for registers, using integer division; 7 register entries request 3 registers. If the
	 * type matches none of the cases, readFunction is left as it was.
	 */
	public void prepareReadFunction(){
		switch (data.getParamVector().getType()) {
		
		case "Coil":
		readFunction= connHand.getModbusProt().getModbusFunction().ReadCoils(adress,data.getParamVector().getData().firstElement().getAddress(), data.getParamVector().getData().size());
		// Appends last address + 1 default entries to the device's vector; with a last address of
		// 9, that is 10 falses. The entries are appended on every call, so a repeated call for the
		// same address makes the vector longer.
		for(int i=0;i<=this.data.getParamVector().getData().lastElement().getAddress();i++){
			
			connHand.getModbusProt().getModbusData().getDeviceData(adress).getCoilsVector().add(false);
		}
		
			break;

		case "Holding register":
			readFunction= connHand.getModbusProt().getModbusFunction().ReadHoldingRegisters(adress,data.getParamVector().getData().firstElement().getAddress(), (data.getParamVector().getData().size()/2));
			for(int i=0;i<=this.data.getParamVector().getData().lastElement().getAddress();i++){			
				connHand.getModbusProt().getModbusData().getDeviceData(adress).getHoldingRegisterVector().add(0);
			}
			break;
			
			
		case "Discrete inputs": 
		readFunction= connHand.getModbusProt().getModbusFunction().ReadDiscreteInputsCode(adress,data.getParamVector().getData().firstElement().getAddress(), data.getParamVector().getData().size());
		for(int i=0;i<=this.data.getParamVector().getData().lastElement().getAddress();i++){
			
			connHand.getModbusProt().getModbusData().getDeviceData(adress).getDiscreteInputVector().add(false);
		}

		
			break;

		case "Input register":
			readFunction= connHand.getModbusProt().getModbusFunction().ReadInputRegisters(adress,data.getParamVector().getData().firstElement().getAddress(), data.getParamVector().getData().size()/2);
			for(int i=0;i<=this.data.getParamVector().getData().lastElement().getAddress();i++){
				
				connHand.getModbusProt().getModbusData().getDeviceData(adress).getInputRegisterVector().add(0);
			}
			break;
		default:
			break;
		
		}
	}
	/**
	 * Replaces any earlier poller; from then on, every matching read or write response calls
	 * responseFeedBack on it.
	 */
	public void addDigitalImageGroupPoller(GroupPoller groupPoller) {
		imagePoller=groupPoller;
		
	}
}
