package it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator;

import it.BinaryMath.math.umath;
import it.elrilia.citdata.devicedata.protocolData.ModbusProtocolDataMap;
import it.elrilia.digitalimage.GroupPoller;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processVariables.ModBusConverters.BitMb.MbConverterBitCoil;
import it.elrilia.digitalimage.processVariables.ModBusConverters.BitMb.MbConverterBitDiscreteInputs;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterFloatHR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterS16HR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterS32HR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterS8HHR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterS8LHR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterUNS16HR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterUNS32HR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterUNS8HHR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.HR.MbConverterUNS8LHR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterFloatIR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterS16IR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterS32IR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterS8HIR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterS8LIR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterUNS16IR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterUNS32IR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterUNS8HIR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.IR.MbConverterUNS8LIR;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;
import it.nornelix.tctdata.application.data.ParameterViewDataExtendable;
import it.nornelix.tctdata.application.data.ParamterConversionData;

import java.util.HashMap;
import java.util.Vector;

/*
 * 
 * Handler for data converters, generates a data convertors vector of
 * data converters already configured.
 * 
 */
public class MbConverterFunctionalGroupHandler implements ModbusRtuMasterProtocolImplementation.ModbusResponseListener {
	byte[] readFunction = null;
	ModbusRtuConnectionHandler mbConnHand = null;
	MbDataConverterManager mbDataConverterManager = null;
	Vector<MbConverter> mbConverterVector = null;
	int grsize ,startAddr;
	

	public Vector<MbConverter> getMbConverterVector() {
		return mbConverterVector;
	}

	private GroupPoller imagePoller = null;

	private String configName = null;

	// HOLDING_REGISTERS,
	// INPUT_REGISTERS,
	// COILS,
	// DISCRETE_INPUTS,
	// NO_TYPE
	private String mbDataType = "NO_TYPE";

	/*
	 * Requires: 
	 * modbus connection handler
	 *  data model configurator
	 * Description: builds the converter manager by taking as input the data
	 * connection handler an auxiliary list that contains the association between
	 * data used by the controller and the loader
	 * 
	 * 
	 * The data configurator describes the data used by the controller
	 */

	public MbConverterFunctionalGroupHandler(ModbusRtuConnectionHandler mbConnHand, String mbType, String configName) {
		this.mbConnHand = mbConnHand;
		mbConverterVector = new Vector<MbConverter>();
		this.configName = configName;
		mbDataType = mbType;
	}

	/*
	 * Requires: data model
	 * 
	 * processVariableCollection Description: generated the vector of data
	 * converters starting from the data model, uses the processVariable vector
	 * fetch the correct data
	 */
	public void generateConversionVector(ModbusProtocolDataMap mbMap, HashMap<String, ProcessVariable> processVariableCollection) {
		Vector<String> vars = new Vector<String>();
		
		// These unboxing calls throw NullPointerException if the map has no size or address for
		// this group name.
		grsize=mbMap.getGroupSize().get(configName);
		startAddr=mbMap.getGroupAddr().get(configName);
		MbDataConverterManager.println(" GroupName: "+configName+" size: "+grsize+" start "+ startAddr);
		
		switch (mbDataType) {

		case "HOLDING_REGISTERS":
			// If the map has no entry for this group, vars is null and vars.size() throws.
			vars = mbMap.getHoldingRegistersGroupMap().get(configName);
			
			System.out.println("VAR SIZE: "+vars.size());
			
			// The previous address starts at -1, so the first variable always starts a new word,
			// even when it sits at register 0.
			int addr= -1;
			for (int i = 0; i < vars.size(); i++) {

				MbDataConverterManager.println("  VAR H -----------------------------------------"+vars.get(i)+" "+mbMap.getHoldingRegistersMap().get(vars.get(i)));

				ProcessVariable p = processVariableCollection.get(vars.get(i));

				if (p != null) {
							
					/// if VAR IS ON THE SAME ADDRESS IS 8H OR 8L
					if (mbMap.getHoldingRegistersMap().get(vars.get(i)) == addr) {
						// generating S8H AND UNS8H
						if (processVariableCollection.get(vars.get(i)).getType().equalsIgnoreCase("S8")) {
							MbConverterS8HHR mbCs8hhr = new MbConverterS8HHR(processVariableCollection.get(vars.get(i)), mbConnHand, addr);
							mbConverterVector.add(mbCs8hhr);
						}
						if (processVariableCollection.get(vars.get(i)).getType().equalsIgnoreCase("UNS8")) {
							MbConverterUNS8HHR mbCuns8hhr = new MbConverterUNS8HHR(processVariableCollection.get(vars.get(i)), mbConnHand, addr);
							mbConverterVector.add(mbCuns8hhr);
						}

					} else {
						
						// A new register address starts a new word. The 8-bit variable stored here
						// becomes the low byte, and wider types take their full converter.
						addr = mbMap.getHoldingRegistersMap().get(vars.get(i));

						// LOAD AS INDEX----------------------------------------------------------
						System.out.println("generation: " + processVariableCollection.get(vars.get(i)).getType());

					
						switch (processVariableCollection.get(vars.get(i)).getType()) {

						case "S8":
							MbConverterS8LHR mbconvS8lhr = new MbConverterS8LHR(p, mbConnHand, addr);
							mbConverterVector.add(mbconvS8lhr);
							
							break;
						case "S16":
							MbConverterS16HR MbfloatS16hr = new MbConverterS16HR(p, mbConnHand, addr);
							mbConverterVector.add(MbfloatS16hr);
							
							break;
						case "S32":
							MbConverterS32HR MbfloatS32hr = new MbConverterS32HR(p, mbConnHand, addr);
							mbConverterVector.add(MbfloatS32hr);
							
							break;

						case "UNS8":
							MbConverterUNS8LHR mbconvUNS8lhr = new MbConverterUNS8LHR(p, mbConnHand, addr);
							mbConverterVector.add(mbconvUNS8lhr);
							
						
							break;

						case "UNS16":
							MbConverterUNS16HR MbfloatunS16hr = new MbConverterUNS16HR(p, mbConnHand, addr);
							mbConverterVector.add(MbfloatunS16hr);
							
					
							break;
						case "UNS32":
							MbConverterUNS32HR MbfloatunS32hr = new MbConverterUNS32HR(p, mbConnHand, addr);
							mbConverterVector.add(MbfloatunS32hr);
							

							break;

						case "FLOAT":
							MbConverterFloatHR MbfloatHR = new MbConverterFloatHR(p, mbConnHand, addr);
							mbConverterVector.add(MbfloatHR);
							
							
							break;

						}
					}
					
					// PUT THE ADDR FOR THE NEXT VAR
					addr = mbMap.getHoldingRegistersMap().get(vars.get(i));

					
				}
			}
			break;
		case "INPUT_REGISTERS":
			
			
			vars = mbMap.getInputRegistersGroupMap().get(configName);
			int addrIr= -1;
 
			for (int i = 0; i < vars.size(); i++) {
				ProcessVariable p = processVariableCollection.get(vars.get(i));

				if (p != null) {
					
					
					if (mbMap.getInputRegistersMap().get(vars.get(i)) == addrIr) {
						if (processVariableCollection.get(vars.get(i)).getType().equalsIgnoreCase("S8")) {
							MbConverterS8HIR mbCs8hIR = new MbConverterS8HIR(processVariableCollection.get(vars.get(i)), mbConnHand, addrIr);
							mbConverterVector.add(mbCs8hIR);
						}
						if (processVariableCollection.get(vars.get(i)).getType().equalsIgnoreCase("UNS8")) {
							MbConverterUNS8HIR mbCuns8hIR = new MbConverterUNS8HIR(processVariableCollection.get(vars.get(i)), mbConnHand, addrIr);
							mbConverterVector.add(mbCuns8hIR);
							
						}

					}else {
						// This is the same pairing rule as for holding registers, applied to input
						// registers with their own running address.
						addrIr = mbMap.getInputRegistersMap().get(vars.get(i));

					// LOAD AS INDEX----------------------------------------------------------

					switch (processVariableCollection.get(vars.get(i)).getType()) {

					case "S8":
						MbConverterS8LIR mbconvS8lIR = new MbConverterS8LIR(p, mbConnHand, addrIr);
						mbConverterVector.add(mbconvS8lIR);
						
						
						break;
					case "S16":
						MbConverterS16IR MbfloatS16IR = new MbConverterS16IR(p, mbConnHand, addrIr);
						mbConverterVector.add(MbfloatS16IR);

						
						break;
					case "S32":
						MbConverterS32IR MbfloatS32IR = new MbConverterS32IR(p, mbConnHand, addrIr);
						mbConverterVector.add(MbfloatS32IR);
				
						break;

					case "UNS8":
						MbConverterUNS8LIR mbconvUNS8lIR = new MbConverterUNS8LIR(p, mbConnHand, addrIr);
						mbConverterVector.add(mbconvUNS8lIR);
						
				
						break;

					case "UNS16":
						MbConverterUNS16IR MbfloatunS16IR = new MbConverterUNS16IR(p, mbConnHand, addrIr);
						mbConverterVector.add(MbfloatunS16IR);
					
						break;
					case "UNS32":
						MbConverterUNS32IR MbfloatunS32IR = new MbConverterUNS32IR(p, mbConnHand, addrIr);
						mbConverterVector.add(MbfloatunS32IR);
						
						break;

					case "FLOAT":
						MbConverterFloatIR MbfloatIR = new MbConverterFloatIR(p, mbConnHand, addrIr);
						mbConverterVector.add(MbfloatIR);

						break;
		
					}
					}
					addrIr = mbMap.getInputRegistersMap().get(vars.get(i));

					
				}
			}
			break;
	
			
		case "COILS":

			vars = mbMap.getCoilsGroupMap().get(configName);
			for (int i = 0; i < vars.size(); i++) {
				ProcessVariable p = processVariableCollection.get(vars.get(i));

				if (p != null) {
					MbConverterBitCoil conCoil = new MbConverterBitCoil(p, mbConnHand, mbMap.getCoilsMap().get(vars.get(i)));
					mbConverterVector.add(conCoil);
				}
			}

			break;
		case "DISCRETE_INPUTS":

			vars = mbMap.getDiscreteInputsGroupMap().get(configName);
			for (int i = 0; i < vars.size(); i++) {
				ProcessVariable p = processVariableCollection.get(vars.get(i));

				if (p != null) {
					MbConverterBitDiscreteInputs conDI = new MbConverterBitDiscreteInputs(p, mbConnHand,
							mbMap.getDiscreteInputsMap().get(vars.get(i)));
					mbConverterVector.add(conDI);
				}
			}

			break;
		default:

		}
		// The read request is built from the first and last converters. An empty converter list
		// makes firstElement throw NoSuchElementException here.
		prepareReadFunction();

	}

	/*
	 * Requires: data model
	 * 
	 * processVariableCollection Description: 
	 * 
	 * generates a modbus converters collection starting from the given data model
	 * 
	 * 
	 * 
	 * it uses a vector to map variables on the parameter table shown in the
	 * device the elements are defined as virtual pairs, for uint32,int32,and
	 * float a special parameter has to be used in order to mark the first part
	 * of a 32 bit variable.
	 * 
	 */
	@Deprecated
	public void generateDataConversionVector(ParameterViewConfigDataExtendable dataExt,	HashMap<String, ProcessVariable> processVariableCollection) {
		configName = dataExt.getConfigName();

		switch (dataExt.getParamVector().getType()) {
		case "Holding register":
			mbDataType = "HOLDING_REGISTERS";
			break;
		case "Input register":
			mbDataType = "INPUT_REGISTERS";
			break;
		case "Coil":
			mbDataType = "COILS";
			break;
		case "Discrete inputs":
			mbDataType = "DISCRETE_INPUTS";
			break;

		}
		
		// PARAMETER TYPE IS STORED IN THE FIELD 3
		for (int i = 0; i < dataExt.getParamVector().getData().size(); i++) {
			/*
			 * controllo se lextenda parameter ha solo due elementi, in tal caso
			 * non usa un elemento per il tipo di labirnto e quindo non lo deve
			 * "leggere"
			 */

			if (dataExt.getParamViewDataVector().get(i).getExtendedParams().size() > 3) {
				// Column 2 holds the variable code and column 3 holds the type. The marker "--"
				// skips the row, and so does "-H-", which marks a row already consumed as the
				// second half of a pair. A list of three elements or fewer has no type and is
				// skipped.
				if ((dataExt.getParamViewDataVector().get(i).getExtendedParams().get(2) != null) && (!dataExt.getParamViewDataVector().get(i).getExtendedParams().get(2).equals("--")) && (!dataExt.getParamViewDataVector().get(i).getExtendedParams().get(3).equals("-H-"))) {

					ProcessVariable p = processVariableCollection.get(dataExt.getParamViewDataVector().get(i).getExtendedParams().get(2));

					if (p == null) {
						continue;
					}

					/* OVERWRITING RO AND RW ACCESS */
					if (mbDataType.equals("HOLDING_REGISTERS")) {
						// Access type is forced by the register table: holding registers and coils
						// are writable, input registers and discrete inputs are read-only.
						p.setAccessType("RW");
					} else if (mbDataType.equals("INPUT_REGISTERS")) {
						p.setAccessType("RO");
					} else if (mbDataType.equals("COILS")) {
						p.setAccessType("RW");
					} else if (mbDataType.equals("DISCRETE_INPUTS")) {
						p.setAccessType("RO");
					}

					switch (dataExt.getParamViewDataVector().get(i).getExtendedParams().get(3).toString()) {

		
					case "S8":
						// pick next processvar ignoring the process var

						ProcessVariable p2 = processVariableCollection.get(dataExt.getParamViewDataVector().get(i + 1).getExtendedParams()
								.get(2));

						if (mbDataType.equals("HOLDING_REGISTERS")) {

							MbConverterS8LHR MbS32HR = new MbConverterS8LHR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32HR);
							// if exists second convertor
							if (p2 != null) {
								p2.setAccessType("RW");
								MbConverterS8HHR Mbs8HHR = new MbConverterS8HHR(p2, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());
								mbConverterVector.add(Mbs8HHR);
							} else {
								System.out.println("WARNING: MbConvGeneration: HR S8 " + getConfigName());
							}

						} else if (mbDataType.equals("INPUT_REGISTERS")) {
							MbConverterS8LIR MbS32IR = new MbConverterS8LIR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32IR);
							// if exists second convertor
							if (p2 != null) {
								p2.setAccessType("RO");
								MbConverterS8HIR Mbs8HIR = new MbConverterS8HIR(p2, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());
								mbConverterVector.add(Mbs8HIR);
							} else {
								System.out.println("WARNING: MbConvGeneration: IR S8 " + getConfigName());
							}

						}
						// ADVANCE INDEX --------------------------------------------------------
						i++;
						break;
					
					case "S16":

						if (mbDataType.equals("HOLDING_REGISTERS")) {
							MbConverterS16HR MbS32HR = new MbConverterS16HR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32HR);
						} else if (mbDataType.equals("INPUT_REGISTERS")) {
							MbConverterS16IR MbS32IR = new MbConverterS16IR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32IR);
						}
						break;

					case "S32":

						if (mbDataType.equals("HOLDING_REGISTERS")) {
							MbConverterS32HR MbS32HR = new MbConverterS32HR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32HR);
						} else if (mbDataType.equals("INPUT_REGISTERS")) {
							MbConverterS32IR MbS32IR = new MbConverterS32IR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32IR);
						}
						break;

					case "UNS8":

						ProcessVariable pUNS2 = processVariableCollection.get(dataExt.getParamViewDataVector().get(i + 1).getExtendedParams()
								.get(2));
						if (mbDataType.equals("HOLDING_REGISTERS")) {
							MbConverterUNS8LHR MbS32HR = new MbConverterUNS8LHR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32HR);

							// handling 2nd converter
							if (pUNS2 != null) {
								pUNS2.setAccessType("RW");
								MbConverterUNS8HHR Mbs8HHR = new MbConverterUNS8HHR(pUNS2, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());
								mbConverterVector.add(Mbs8HHR);
							} else {
								System.out.println("WARNING: MbConvGeneration: HR UNS 8 " + getConfigName() + " CODE: "
										+ dataExt.getParamViewDataVector().get(i + 1).getExtendedParams().get(2));
							}
						} else if (mbDataType.equals("INPUT_REGISTERS")) {
							MbConverterUNS8LIR MbS32IR = new MbConverterUNS8LIR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32IR);
							// handling 2nd converter
							if (pUNS2 != null) {
								pUNS2.setAccessType("RO");
								MbConverterUNS8HIR Mbs8HIR = new MbConverterUNS8HIR(pUNS2, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());
								mbConverterVector.add(Mbs8HIR);
							} else {
								System.out.println("WARNING: MbConvGeneration: IR UNS 8 " + getConfigName());
							}
						}
						// ADVANCE INDEX --------------------------------------------------------
						i++;
						break;

					case "UNS16":

						if (mbDataType.equals("HOLDING_REGISTERS")) {
							MbConverterUNS16HR MbS32HR = new MbConverterUNS16HR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32HR);
						} else if (mbDataType.equals("INPUT_REGISTERS")) {
							MbConverterUNS16IR MbS32IR = new MbConverterUNS16IR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32IR);
						}

						break;
					case "UNS32":

						if (mbDataType.equals("HOLDING_REGISTERS")) {
							MbConverterUNS32HR MbS32HR = new MbConverterUNS32HR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32HR);
						} else if (mbDataType.equals("INPUT_REGISTERS")) {
							MbConverterUNS32IR MbS32IR = new MbConverterUNS32IR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbS32IR);
						}
						break;

					case "FLOAT":
						if (mbDataType.equals("HOLDING_REGISTERS")) {
							MbConverterFloatHR MbfloatHR = new MbConverterFloatHR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbfloatHR);
						} else if (mbDataType.equals("INPUT_REGISTERS")) {
							MbConverterFloatIR MbfloatIR = new MbConverterFloatIR(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(MbfloatIR);
						}
						break;

					case "BIT":
						if (mbDataType.equals("COILS")) {
							MbConverterBitCoil bit = new MbConverterBitCoil(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(bit);
						} else if (mbDataType.equals("DISCRETE_INPUTS")) {
							MbConverterBitDiscreteInputs bit = new MbConverterBitDiscreteInputs(p, mbConnHand, dataExt.getParamVector().getData().get(i).getAddress());

							mbConverterVector.add(bit);
						}
						break;

					}
				}
			}
		}

		prepareReadFunction();

	}

	public void poolDataRequest() {
			mbConnHand.sendModsbusMessage(readFunction);
		
	}

	public void poolDataRequestWithOutUpdate() {
		mbConnHand.sendModsbusMessage(readFunction);
	}

	/*
	 * Requires:
	 * Description: 
	 * Triggers the update of all the messages in the collection
	 */
	public void updateMbConverters() {
		for (int i = 0; i < mbConverterVector.size(); i++) {
			mbConverterVector.get(i).update();
		}
	}

	/*
	 * Requires:  index of the element
	 * Description: 
	 * Triggers the update only of a specific message in the collection
	 */
	public void updateMbConverters(int n) {
		System.out.println("update single mb converter ");
		// The converter is picked by position n + 1, not by register address. The caller in the
		// 0x05 handling already subtracts 1 from the offset, so the two adjustments cancel. An
		// offset equal to the list size throws.
		mbConverterVector.get(n + 1).update();
	}

	/*
	 * Requires:
	 *  Register address
	 * Description: 
	 * Triggers the update only of a specific message in the collection
	 */
	public void updateMbConvertersThroughAddress(int n) {
		for (int i = 0; i < mbConverterVector.size(); i++) {
			if (mbConverterVector.get(i).getIndex() == n) {

				mbConverterVector.get(i).update();
				System.out.println("WRITE UPDATE CODE: " + mbConverterVector.get(i).getPrcVar().getID());
			}
		}
	}
	/*
	 * Requires:
	 *  Register address
	 * Description: 
	 * Triggers the update of all the messages in the collection up to
	 * the declared address
	 */
	public void updateMbConvertersTillAddress(int n) {
		for (int i = 0; i < mbConverterVector.size(); i++) {
			if (mbConverterVector.get(i).getIndex() <= n) {
				mbConverterVector.get(i).update();
				System.out.println("TILL UPDATE CODE: " + mbConverterVector.get(i).getPrcVar().getID());
			}
		}
	}

	/*
	 * Requires:
	 *  Start Register address
	 *  
	 * END Register address
	 * 
	 * 
	 * Description: 
	 * Triggers the update
	 * of all the messages from the start address to
	 * the end address
	 */
	public void updateMbConvertersFromTillAddress(int start, int n) {
		for (int i = 0; i < mbConverterVector.size(); i++) {
			
			
			if (mbConverterVector.get(i).getIndex() <= n && mbConverterVector.get(i).getIndex() >= start) {
				System.out.println("------------------------------------------------FROM TILL UPDATE CODE: " + mbConverterVector.get(i).getPrcVar().getID());
				mbConverterVector.get(i).update();
			}
		}
	}

	/*
	 * Requires:
	 * 
	 * Register address Description: Triggers the update only of a specific
	 * message in the collection
	 */
	public void updateMbConvertersThroughAddressSingle(int n) {
		for (int i = 0; i < mbConverterVector.size(); i++) {
			if (mbConverterVector.get(i).getIndex() == n) {
				if (getConfigName().equalsIgnoreCase("channel selectors")) {
					System.out.println("converter " + mbConverterVector.get(i).getPrcVar().getVariableName() + "  index:  " + mbConverterVector.get(i).getIndex());
				}
				mbConverterVector.get(i).update();
			}
		}
	}

	@Override
	public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {

	}

	private boolean inUpdate = false;
	int regval[];
	Boolean coilValues[];

	/**
	 * Apply all the parameters to the device Generates a modbus write multiple
	 * register command with all the parameters of the configuration or if the
	 * configuration is a coil it will generate a bit array write
	 */
	public void applyAllParameters() {
		// The inUpdate flag is set for the duration of the write. The write-acknowledge handlers
		// in processMessage also clear it.
		inUpdate = true;
		// Values are gathered from the UI before the frame is built, so the registers carry what
		// is shown on the panel.
		updateDataFromPanel();

		// bit / multiple word
		switch (mbDataType) {

		case "HOLDING_REGISTERS":

			
			MbDataConverterManager.frame.println("-----HR-----");
			// write multiple registers
			int oldIndex = -1;
			int size = 0;

			for (int i = 0; i < mbConverterVector.size(); i++) {
				if (getConfigName().equalsIgnoreCase("BOOTLOADER DATA")) {
					MbDataConverterManager.println(" " + mbConverterVector.get(i).getPrcVar().getVariableName());
					MbDataConverterManager.println(" " + mbConverterVector.get(i).getPrcVar().getVariableValue());
					MbDataConverterManager.println(" " + mbConverterVector.get(i).getClass());
					MbDataConverterManager.println(" " + mbConverterVector.get(i).getByteRegVar()[0]);
					MbDataConverterManager.println("reg lenght "+mbConverterVector.get(i).getByteRegVar().length);
					if(mbConverterVector.get(i).getByteRegVar().length>1) {
						MbDataConverterManager.println(" " + mbConverterVector.get(i).getByteRegVar()[1]);
				
					}
				
					
					MbDataConverterManager.println(" " + mbConverterVector.get(i).getIndex());

				}
				// A converter that shares its index with the one before it is the high half of an
				// 8-bit pair. Counting it again would double the register count, so it is skipped.
				if (mbConverterVector.get(i).getIndex() != oldIndex) {
					size += mbConverterVector.get(i).getByteRegVar().length;
				}
				oldIndex = mbConverterVector.get(i).getIndex();

			}

			// The buffer spans from the first converter's index to the end of the last converter,
			// as the read request does. The computed size above is only built here and is never
			// read afterwards. Example: first index 100 and last index 108 with a two-word value
			// give regval slots 0 to 9 for registers 100 to 109.
			regval = new int[mbConverterVector.lastElement().getIndex() - mbConverterVector.firstElement().getIndex() + mbConverterVector.lastElement().getByteRegVar().length];

			// SE GLI INDICI COINCIDONO SOMMARE
			oldIndex = -1;
			int counter = 0;
			for (int i = 0; i < mbConverterVector.size(); i++) {

				if (mbConverterVector.get(i).getIndex() != oldIndex) {
					for (int j = 0; j < mbConverterVector.get(i).getByteRegVar().length; j++) {
						// Words at the same register index are summed, so the high byte of an
						// 8-bit pair lands in the same word as its low byte. This only gives the
						// packed register when each converter returns the byte already shifted
						// into its half of the word. The index minus the first converter's index
						// must stay within the buffer, or the array write throws.
						regval[mbConverterVector.get(i).getIndex() - mbConverterVector.firstElement().getIndex() + j] = mbConverterVector.get(i).getByteRegVar()[j];
					}
				} else {

					for (int j = 0; j < mbConverterVector.get(i).getByteRegVar().length; j++) {
						regval[mbConverterVector.get(i).getIndex() - mbConverterVector.firstElement().getIndex()] = regval[mbConverterVector.get(i).getIndex() - mbConverterVector.firstElement().getIndex()]
								+ mbConverterVector.get(i).getByteRegVar()[j];
					}

				}
				oldIndex = mbConverterVector.get(i).getIndex();
			}
			// The write starts at the first converter's index, the same origin regval is indexed
			// from.
			mbConnHand.sendModsbusMessage(mbConnHand.getModbusProt().getModbusFunction().WriteMultipleRegister(mbConnHand.getDevAddress(), mbConverterVector.firstElement().getIndex(), regval));
			// The frame is built a second time here only so it can be logged. The message actually
			// sent is the one built on the previous line.
			MbDataConverterManager.println("APPLY REGISTERS: " + getConfigName() + " "
					+ umath.bytesToHex(mbConnHand.getModbusProt().getModbusFunction().WriteMultipleRegister(mbConnHand.getDevAddress(), mbConverterVector.firstElement().getIndex(), regval)));
			break;
		case "COILS":

			// Coil values are sent in converter order, one per converter. This assumes the coils
			// are contiguous from the first converter's index.
			coilValues = new Boolean[mbConverterVector.size()];
			for (int i = 0; i < mbConverterVector.size(); i++) {
				coilValues[i] = false;
				// Boolean.parseBoolean returns false for null or any text other than "true",
				// ignoring case.
				coilValues[i] = Boolean.parseBoolean(mbConverterVector.get(i).getPrcVar().getVariableValue());

			}
			mbConnHand.sendModsbusMessage(mbConnHand.getModbusFunctions().writeMultipleCoils(mbConnHand.getDevAddress(), mbConverterVector.firstElement().getIndex(), coilValues));

			break;
		default:
			System.out.println("ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR");
			break;

		}
		inUpdate = false;

	}

	public String getConfigName() {
		return configName;
	}

	/*
	 * Requires: Description:
	 * 
	 * in response of a save request performs a gathering from the data panel,
	 * and obtains all the engineering values for the fields
	 */

	public void updateDataFromPanel() {
		for (int i = 0; i < mbConverterVector.size(); i++) {

			mbConverterVector.get(i).getPrcVar().gatherFromUi();

		}

	}

	/*
	 * Requires: address of the variable
	 * 
	 * Description:
	 * 
	 * Updates the modbus read function
	 */
	public void changeAddress(int address) {
		// The address argument is not used. Only the read frame is rebuilt from the current
		// converters.
		prepareReadFunction();
	}

	/*
	 * Requires:
	 * 
	 * Description:
	 * 
	 * Generates the correct read function for the configuration loaded in the
	 * connection
	 */
	public void prepareReadFunction() {
		// HOLDING_REGISTERS
		// INPUT_REGISTERS
		// COILS
		// DISCRETE_INPUTS
		// NO_TYPE
		switch (mbDataType) {

		case "HOLDING_REGISTERS":

			// The register count spans from the first index to the end of the last converter.
			// Example: first index 100, last index 104 with a two-word value gives 104 - 100 + 2 =
			// 6 registers. This relies on the converters being in ascending address order.
			readFunction = mbConnHand.getModbusProt().getModbusFunction().ReadHoldingRegisters(mbConnHand.getDevAddress(), mbConverterVector.firstElement().getIndex(),
					mbConverterVector.lastElement().getIndex() - (mbConverterVector.firstElement().getIndex()) + mbConverterVector.lastElement().getByteRegVar().length);

			break;
		case "INPUT_REGISTERS":

			readFunction = mbConnHand.getModbusProt().getModbusFunction().ReadInputRegisters(mbConnHand.getDevAddress(), mbConverterVector.firstElement().getIndex(),
					mbConverterVector.lastElement().getIndex() - (mbConverterVector.firstElement().getIndex()) + mbConverterVector.lastElement().getByteRegVar().length);

			break;
		case "COILS":

			// For coils and discrete inputs the count is the number of converters. Gaps in the bit
			// addresses would leave the trailing bits unread.
			readFunction = mbConnHand.getModbusProt().getModbusFunction().ReadCoils(mbConnHand.getDevAddress(), mbConverterVector.firstElement().getIndex(), mbConverterVector.size());

			break;
		case "DISCRETE_INPUTS":

			readFunction = mbConnHand.getModbusProt().getModbusFunction().ReadDiscreteInputsCode(mbConnHand.getDevAddress(), mbConverterVector.firstElement().getIndex(),	mbConverterVector.size());

			break;
		}

	}

	/*
	 * Requires:
	 * 
	 * Description:
	 * 
	 * 
	 * Tracks message of the update
	 */
	public void addDigitalImageGroupPoller(GroupPoller polGroup) {
		imagePoller = polGroup;

	}

	/*
	 * Requires:
	 * 
	 * Description:
	 * 
	 * 
	 * returns first address of the updater
	 */
	public int getStartIndex() {
		// This throws NoSuchElementException when no converters were generated.
		return mbConverterVector.firstElement().getIndex();
	}

	/*
	 * Requires:
	 * 
	 * Description:
	 * 
	 * 
	 * returns the type of converters
	 */
	public String getType() {
		return mbDataType;

	}

	/*
	 * Requires:
	 * 
	 * Description:
	 * 
	 * 
	 * sets the parent
	 */
	public void setManager(MbDataConverterManager mbDataConverterManager) {
		this.mbDataConverterManager = mbDataConverterManager;
	}

	/*
	 * Requires:
	 * 
	 * Description:
	 * 
	 * 
	 * 
	 * Processes mie response from the device
	 */
	public void processMessage(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
		// executed every time a message arrives

		if (modbusMesasge.getCrcOk()) {
			switch (modbusMesasge.getCodeFunction()) {

			case 0x01: // read output status
						// update imagepolled for the group

				if (mbDataType.equals("COILS")) {

					if ((modbusMesasge.getCommandStartAddress() >= mbConverterVector.firstElement().getIndex())
							&& (modbusMesasge.getCommandStartAddress() <= mbConverterVector.lastElement().getIndex())) {
						
						
						// Notifying the poller releases its wait for this group's response. The
						// check guards against groups that have no poller attached.
						if (imagePoller != null) {
							imagePoller.responseMbFeedBack();
						}
						

						DataManagerEvent e = new DataManagerEvent();
						e.event = 1;
						e.structName = getConfigName();
						mbDataConverterManager.fireDataManagerEvent(e);

						updateMbConvertersFromTillAddress(modbusMesasge.getCommandStartAddress(),
								modbusMesasge.getCommandStartAddress() + modbusMesasge.getDataSize() - 1);
					}

				}

				break;
			case 0x02: // read input status
				if (mbDataType.equals("DISCRETE_INPUTS")) {
					if ((modbusMesasge.getCommandStartAddress() >= mbConverterVector.firstElement().getIndex())
							&& (modbusMesasge.getCommandStartAddress() <= mbConverterVector.lastElement().getIndex())) {

						if (imagePoller != null) {
							imagePoller.responseMbFeedBack();
						}
						
						DataManagerEvent e = new DataManagerEvent();
						e.event = 1;
						e.structName = getConfigName();
						mbDataConverterManager.fireDataManagerEvent(e);

						updateMbConvertersFromTillAddress(modbusMesasge.getCommandStartAddress(),
								modbusMesasge.getCommandStartAddress() + modbusMesasge.getDataSize() - 1);
					}

				}

				break;

			case 0x03: // read holding register

				if (mbDataType.equals("HOLDING_REGISTERS")) {
					if ((modbusMesasge.getCommandStartAddress() >= mbConverterVector.firstElement().getIndex())

							// HANDLE SPECIAL CASE FOR 32/16 BIT BIG ENDIANS VALUES
							&& (modbusMesasge.getCommandStartAddress() <= mbConverterVector.lastElement().getIndex()
									+ (mbConverterVector.lastElement().getByteRegVar().length - 1)))
							

					{

						if (imagePoller != null) {
							imagePoller.responseMbFeedBack();
						}

						// The data size is compared with an absolute register index, not with a
						// count relative to the group. The refresh event is fired only when the
						// response is at least that long.
						if (modbusMesasge.getDataSize() >= mbConverterVector.lastElement().getIndex()) {
							DataManagerEvent e = new DataManagerEvent();
							e.event = 1;
							e.structName = getConfigName();
							mbDataConverterManager.fireDataManagerEvent(e);
						}
						System.out.println("HR UPDATE ADDRESS: " + modbusMesasge.getCommandStartAddress() + " DS: " + modbusMesasge.getDataSize());

						// The end address is start plus size, one past the last register read.
						// This is unlike the coil handlers, which subtract 1.
						updateMbConvertersFromTillAddress(modbusMesasge.getCommandStartAddress(), modbusMesasge.getCommandStartAddress() + modbusMesasge.getDataSize());

					}

				}

				break;
			case 0x04: // read input register

				if (mbDataType.equals("INPUT_REGISTERS")) {

					if ((modbusMesasge.getCommandStartAddress() >= mbConverterVector.firstElement().getIndex())

							// increase the size as for read holding register
							&& (modbusMesasge.getCommandStartAddress() <= mbConverterVector.lastElement().getIndex()
									+ (mbConverterVector.lastElement().getByteRegVar().length - 1))) {
						
						System.out.println("update input registerssssssssssssssssssssssssssssssssssssss register");
						if (imagePoller != null) {
							imagePoller.responseMbFeedBack();
						}

						if (modbusMesasge.getDataSize() >= mbConverterVector.lastElement().getIndex()) {

							DataManagerEvent e = new DataManagerEvent();
							e.event = 1;
							e.structName = getConfigName();
							mbDataConverterManager.fireDataManagerEvent(e);
						}

						System.out.println(" FIREEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE ");

						updateMbConvertersFromTillAddress(modbusMesasge.getCommandStartAddress(), modbusMesasge.getCommandStartAddress() + modbusMesasge.getDataSize());
						
					}

				}

				break;
			case 0x05: // force a single output.
				if (mbDataType.equals("COILS")) {

					if ((modbusMesasge.getCommandStartAddress() >= mbConverterVector.firstElement().getIndex())
							&& (modbusMesasge.getCommandStartAddress() <= mbConverterVector.lastElement().getIndex())) {

						// free the trigger of the pool..

						if (imagePoller != null) {
							imagePoller.responseMbFeedBack();
						}

						// Passing the offset minus 1 compensates for the +1 inside
						// updateMbConverters(int), so the converter at that offset is updated.
						// This relies on coils being one converter per consecutive address.
						updateMbConverters(modbusMesasge.getCommandStartAddress() - (mbConverterVector.firstElement().getIndex()) - 1);

						inUpdate = false;

					}

				}

				break;
			case 0x06: // preset a single register

				if (mbDataType.equals("HOLDING_REGISTERS")) {
					// The upper bound adds the full word length of the last converter, one word
					// more than the bound used in the 0x03 check.
					if ((modbusMesasge.getCommandStartAddress() >= mbConverterVector.firstElement().getIndex())
							&& (modbusMesasge.getCommandStartAddress() <= mbConverterVector.lastElement().getIndex() + mbConverterVector.lastElement().getByteRegVar().length)) {

						inUpdate = false;

						// free the trigger of the pool..
						if (imagePoller != null) {
							imagePoller.responseMbFeedBack();

						}

						System.out.println("UPDATING  > " + mbConverterVector.firstElement().getIndex() + " < " + mbConverterVector.lastElement().getIndex()
								+ mbConverterVector.lastElement().getByteRegVar().length);

						// Only converters whose index equals the written address are refreshed. A
						// write to the second word of a 32-bit value therefore updates nothing.
						updateMbConvertersThroughAddressSingle(modbusMesasge.getCommandStartAddress());

					}

				}

				break;
			case 0x0f: // force multiple coils
				// Command is complete now update to receive the status of the coill

				if (mbDataType.equals("COILS")) {

					System.out.println("UPDATE COIL  PRE IF FROM WRITE " + getConfigName());
					
					System.out.println("START: "+modbusMesasge.getCommandStartAddress()+"  "+ mbConverterVector.firstElement().getIndex());
					System.out.println("START: "+modbusMesasge.getCommandStartAddress()+"  "+ mbConverterVector.lastElement().getIndex());
					System.out.println("MEX SIZE: "+modbusMesasge.getDataSize()+"  "+ mbConverterVector.size());
				

					if ((modbusMesasge.getCommandStartAddress() >= mbConverterVector.firstElement().getIndex())
							&& (modbusMesasge.getCommandStartAddress() <= mbConverterVector.lastElement().getIndex())) {

						if (modbusMesasge.getDataSize() == mbConverterVector.size()) {
							System.out.println("UPDATE COIL FROM WRITE");
							if (imagePoller != null) {
								imagePoller.responseMbFeedBack();
							}

							updateMbConvertersFromTillAddress(modbusMesasge.getCommandStartAddress(),
									modbusMesasge.getCommandStartAddress() + modbusMesasge.getDataSize());

						} else {
							System.out.println("UPDATE COIL WRITE FROM - TILL ");
							updateMbConvertersFromTillAddress(modbusMesasge.getCommandStartAddress(),
									modbusMesasge.getCommandStartAddress() + modbusMesasge.getDataSize());
						}

					}

				}

				break;
			case 0x10: // preset multiplw register	

				if (mbDataType.equals("HOLDING_REGISTERS")) {
					if ((modbusMesasge.getCommandStartAddress() >= mbConverterVector.firstElement().getIndex())
							&& (modbusMesasge.getCommandStartAddress() <= mbConverterVector.lastElement().getIndex())) {
						
						MbDataConverterManager.println(" "+getConfigName()+" "+umath.bytesToHex((byte[]) modbusMesasge.arg));

						// free the trigger of the pool..

						if (imagePoller != null) {
							imagePoller.responseMbFeedBack();
						}
						
						System.out.println("WRITE MULTIPLE : "+modbusMesasge.getCommandStartAddress()+"  "+ modbusMesasge.getDataSize());
						
						
						// For a multi-register write, the whole written span is refreshed. For a
						// single register, only the converters at that exact address are
						// refreshed.
						if (modbusMesasge.getDataSize() > 1) {
							MbDataConverterManager.println("WRITE UPDATE ALL");
							System.out.println("WRITE UPDATE ALL");

							updateMbConvertersFromTillAddress(modbusMesasge.getCommandStartAddress(),
									modbusMesasge.getCommandStartAddress() + modbusMesasge.getDataSize());

						} else {
							MbDataConverterManager.println("WRITE UPDATE ADDRESS: ");
							System.out.println("WRITE UPDATE ADDRESS: "+modbusMesasge.getCommandStartAddress());
							updateMbConvertersThroughAddress(modbusMesasge.getCommandStartAddress());
						}

						inUpdate = false;

					}

				}

				break;
			}
		}
	}

}
