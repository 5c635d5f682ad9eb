/*
 * Builds CANopen converters from the object dictionary description. For every index and subindex
 * whose process variable code names a known process variable, it creates a converter matched to
 * that variable's type. For codes equal to BITMAP it creates one converter per mapped bit, plus a
 * group converter over them. generateConverters clears and rebuilds all three collections, walking
 * the manufacturer, communication and profile areas and then each extra area, and every converter
 * gets the protocol obtained from the handler given to the constructor.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator;

import it.elrilia.can.CANOpenProtocolHandler;
import it.elrilia.citdata.devicedata.protocolData.CanIndex;
import it.elrilia.citdata.devicedata.protocolData.CanOpenBitMapping;
import it.elrilia.citdata.devicedata.protocolData.CanOpenObjDictionaryArea;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverter;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterBITMAP;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterBITMAP32;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterFloat;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterS16;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterS32;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterS8;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterUNS16;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterUNS32;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverterUNS8;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CanOpenConverterBitmapGroup;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CanOpenConverterBitmapGroup32;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class CanOpenConverterManager {

	/**
	 * Supplies the protocol object handed to every converter; set once in the constructor.
	 */
	CANOpenProtocolHandler canProtHandler;
	/** 
	 * < canindex, < subcanindex, converter >>		
	 */
	HashMap<Integer, HashMap<Integer, CANOpenConverter>> converterMap = new HashMap<Integer, HashMap<Integer, CANOpenConverter>>();
	
	/**
	 * Flat list of the converters created for indexes and subindexes; a bitmap contributes only
	 * its group converter here, not its per-bit converters.
	 */
	Vector<CANOpenConverter> canOpenVector = new Vector<CANOpenConverter>();
	
	/**
	 * Process variable ID to converter; a bitmap's bits appear here individually while its group
	 * converter does not, and a later area defining the same ID replaces the earlier entry.
	 */
	HashMap<String, CANOpenConverter> converterAssociationMap = new HashMap<String, CANOpenConverter>();

	/**
	 * Returns the field itself, so callers see the result of the most recent generateConverters
	 * call.
	 */
	public HashMap<String, CANOpenConverter> getConverterAssociationMap() {
		return converterAssociationMap;
	}
	
	public CanOpenConverterManager(CANOpenProtocolHandler canProtHandler){
		this.canProtHandler = canProtHandler;
		
		
	}
	
	public void generateConverters(CanOpenProtocolDataMap canDataMap,HashMap<String, ProcessVariable> processVariableCollection){
		// Clearing first makes each call a full rebuild rather than an addition to the previous
		// result.
		converterMap.clear();
		canOpenVector.removeAllElements();
		converterAssociationMap.clear();
		
		generateConvertersFromArea(canDataMap.manufacturerArea,processVariableCollection);
		generateConvertersFromArea(canDataMap.communicatioArea,processVariableCollection);
		generateConvertersFromArea(canDataMap.profileArea,processVariableCollection);
		
		// Extra areas are visited in key set order, after the three fixed areas; since
		// converterMap is keyed by index only, a later area repeating an index replaces the
		// earlier subindex map.
		Set<String> sets = canDataMap.canOpenODAreas.keySet();
		for(String s : sets){
			generateConvertersFromArea(canDataMap.canOpenODAreas.get(s),processVariableCollection);
		}
	}
	
	
	
	public void generateConvertersFromArea(CanOpenObjDictionaryArea dictArea,HashMap<String, ProcessVariable> processVariableCollection){
		Set<Integer> canindexes = dictArea.indexes.keySet();
		for(int i : canindexes){
			CanIndex index = dictArea.indexes.get(i);
			// Collects this index's converters keyed by subindex, with the index's own converter
			// at key 0; the map is stored even when it stays empty.
			HashMap<Integer, CANOpenConverter> conv = new HashMap<Integer, CANOpenConverter>();
			if(index.PrcVarCode != null){
				ProcessVariable p = processVariableCollection.get(index.PrcVarCode);
				// The BITMAP test comes before the lookup result is used, so a code equal to
				// BITMAP is never converted as a plain variable.
				if(index.PrcVarCode.equalsIgnoreCase("BITMAP")){
					
					// Each list entry is a process variable ID and its position j is the bit
					// number; entries with no matching variable are skipped, leaving that bit
					// without a converter.
					CanOpenBitMapping bitmaps = (CanOpenBitMapping) index.bitmapping;
					Vector<CANOpenConverter> canConvV = new Vector<CANOpenConverter>(); 
					
					for(int j = 0; j < bitmaps.bitmapping.size(); j++){
						System.out.println(" bitmap: " + bitmaps.bitmapping.get(j));
						
						if(processVariableCollection.containsKey(bitmaps.bitmapping.get(j))){
							ProcessVariable pb = processVariableCollection.get(bitmaps.bitmapping.get(j));
							CANOpenConverter canBit = null;
							// The list length picks the width: 16 entries give 16-bit bit
							// converters, 32 entries give 32-bit ones.
							if(bitmaps.bitmapping.size() == 16) canBit = new CANOpenConverterBITMAP(pb,canProtHandler.getCanOpenProtocol(),j);
							if(bitmaps.bitmapping.size() == 32) canBit = new CANOpenConverterBITMAP32(pb,canProtHandler.getCanOpenProtocol(),j);
							
							canBit.setCanIndexing(index.index, 0);
							canConvV.add(canBit);
							converterAssociationMap.put(pb.getID(), canBit);
						}
					}
					// The group wraps the bit converters collected above and is what gets stored
					// under subindex 0; a constructor exception is printed and the index then gets
					// no group converter.
					CANOpenConverter c = null;
					try {	
						if(bitmaps.bitmapping.size() == 16) c = new CanOpenConverterBitmapGroup(canProtHandler.getCanOpenProtocol(), index.index,canConvV);
						if(bitmaps.bitmapping.size() == 32) c = new CanOpenConverterBitmapGroup32(canProtHandler.getCanOpenProtocol(), index.index,canConvV);
					} catch (Exception e) {
						e.printStackTrace();
			     	}
					if(c != null){
						c.setCanIndexing(index.index, 0);
						canOpenVector.add(c);
						conv.put(0, c);
					}
				
				}
				else if(p != null){
					// Plain variables get a converter chosen by their type string and addressed to
					// subindex 0.
					CANOpenConverter c = generateCanConverter(p,p.getType(), index.index, 0);
					conv.put(0, c);
					converterAssociationMap.put(p.getID(), c);
					canOpenVector.add(c);
				}
				
			}
			
			// Subindexes are processed whether or not the index itself carried a code.
			Set<Integer> subindexes = index.subindexes.keySet();
			if(subindexes != null)
			for(int k: subindexes){
				CanIndex sub = index.subindexes.get(k);
				
				ProcessVariable p = processVariableCollection.get(sub.PrcVarCode);
				// The test is on the subindex's own code, so a BITMAP subindex gets its own
				// bitmap group and its bit converters are registered with that subindex.
				if("BITMAP".equalsIgnoreCase(sub.PrcVarCode)){
					
					CanOpenBitMapping bitmaps = (CanOpenBitMapping) sub.bitmapping;
					Vector<CANOpenConverter> canConvV = new Vector<CANOpenConverter>(); 
					
					for(int j = 0; j < bitmaps.bitmapping.size(); j++){
						System.out.println(" bitmap: " + bitmaps.bitmapping.get(j));
						
						if(processVariableCollection.containsKey(bitmaps.bitmapping.get(j))){
							ProcessVariable pb = processVariableCollection.get(bitmaps.bitmapping.get(j));
							CANOpenConverter canBit = null;
							if(bitmaps.bitmapping.size() == 16) canBit = new CANOpenConverterBITMAP(pb,canProtHandler.getCanOpenProtocol(),j);
							if(bitmaps.bitmapping.size() == 32) canBit = new CANOpenConverterBITMAP32(pb,canProtHandler.getCanOpenProtocol(),j);
							
							// Bit converters of a subindex bitmap carry the parent index together
							// with subindex k, matching the group set below.
							canBit.setCanIndexing(index.index, k);
							canConvV.add(canBit);
							converterAssociationMap.put(pb.getID(), canBit);
						}
					}
					CANOpenConverter c = null;
					try {	
						if(bitmaps.bitmapping.size() == 16) c = new CanOpenConverterBitmapGroup(canProtHandler.getCanOpenProtocol(), index.index,canConvV);
						if(bitmaps.bitmapping.size() == 32) c = new CanOpenConverterBitmapGroup32(canProtHandler.getCanOpenProtocol(), index.index,canConvV);
					} catch (Exception e) {
						e.printStackTrace();
			     	}
					if(c != null){
						// The group constructor receives only the index, so the subindex is
						// applied here.
						c.setCanIndexing(index.index, k);
						canOpenVector.add(c);
						conv.put(k, c);
					}
				
				}
				else if(p != null){
					CANOpenConverter c = generateCanConverter(p,p.getType(), index.index, k);
					conv.put(k, c);
					canOpenVector.add(c);
					converterAssociationMap.put(p.getID(), c);
				}
			
				
			}
			// The index's subindex map is stored even when the index and its subindexes produced
			// no converter.
			converterMap.put(index.index, conv);
		}
	}
	
	
	/**
	 * Maps the type string S8, S16, S32, UNS8, UNS16, UNS32 or FLOAT to the matching converter
	 * class, then addresses it; for example a UNS16 variable at index 0x2000 subindex 3 yields a
	 * UNS16 converter set to 0x2000 and 3.
	 */
	private CANOpenConverter generateCanConverter(ProcessVariable p, String type, int index, int subindex) {
		CANOpenConverter can = null;

		switch(p.getType()){
		case "S8":
			can = new CANOpenConverterS8(p, canProtHandler.getCanOpenProtocol());
			break;
		case "S16":
			can = new CANOpenConverterS16(p, canProtHandler.getCanOpenProtocol());
			break;
		case "S32":
			can = new CANOpenConverterS32(p, canProtHandler.getCanOpenProtocol());
			break;
		case "UNS8":
			can = new CANOpenConverterUNS8(p, canProtHandler.getCanOpenProtocol());
			break;
		case "UNS16":
			can = new CANOpenConverterUNS16(p, canProtHandler.getCanOpenProtocol());
			break;
		case "UNS32":
			can = new CANOpenConverterUNS32(p, canProtHandler.getCanOpenProtocol());
			break;
		case "FLOAT":
			can = new CANOpenConverterFloat(p, canProtHandler.getCanOpenProtocol());
			break;

		
		}
		System.out.println("GENERATING CAN CONVERTERS: " + can.getClass() + " index: " + index + " sub: " + subindex);
		can.setCanIndexing(index, subindex);
		return can;
	}

	
	
	

}
