/*
 * Holds the register and bit tables of one Modbus device as growable vectors, all created empty by
 * the constructor. The set methods pad a table up to the given zero-based index with zeros or
 * false and then replace that slot, so a write past the end fills the gap instead of failing. The
 * getters hand out the live vectors, and discrete inputs and basicID have no setter here.
 */
package it.nornelix.Modbus.communication.data;

import java.io.Serializable;
import java.util.Vector;

public class ModbusDeviceData implements Serializable{

	private static final long serialVersionUID = 1L;
	private int adress;
	private Vector<Integer> holdingRegisterVector;
	private Vector<Boolean> coilsVector;
	private Vector<Integer> inputRegisterVector;
	private Vector<Boolean> discreteInputVector;
	private Vector<String> basicID;
	
public int getAdress() {
		return adress;
	}


	public void setAdress(int adress) {
		this.adress = adress;
	}


	public Vector<Integer> getHoldingRegisterVector() {
		return holdingRegisterVector;
	}


	public Vector<Boolean> getCoilsVector() {
		return coilsVector;
	}


	public Vector<Integer> getInputRegisterVector() {
		return inputRegisterVector;
	}


	public Vector<Boolean> getDiscreteInputVector() {
		return discreteInputVector;
	}


	public Vector<String> getBasicID() {
		return basicID;
	}


	public ModbusDeviceData()
{
	basicID = new Vector<String>();
	coilsVector = new Vector<Boolean>();
	discreteInputVector = new Vector<Boolean>();
	holdingRegisterVector = new Vector<Integer>();
	inputRegisterVector = new Vector<Integer>();
}

public void setHoldingRegister(int index, int value)
{
	
	// Pads with zeros until the index exists, e.g. size 2 and index 4 adds three zeros, giving
	// size 5.
	while(holdingRegisterVector.size()<=index)
		holdingRegisterVector.add(0);
	
	// Removing and then inserting at the same index replaces the slot without shifting the others;
	// a negative index makes Vector throw here.
	holdingRegisterVector.remove(index);
	holdingRegisterVector.insertElementAt(value, index);

}

public void setCoil(int index, Boolean value)
{
	
	while(coilsVector.size()<=index)
		coilsVector.add(false);
	
	coilsVector.remove(index);
	coilsVector.insertElementAt(value, index);

}

public void setInputRegister(int index, int value)
{
	
	while(inputRegisterVector.size()<=index)
		inputRegisterVector.add(0);
	
	inputRegisterVector.remove(index);
	inputRegisterVector.insertElementAt(value, index);

}


}
