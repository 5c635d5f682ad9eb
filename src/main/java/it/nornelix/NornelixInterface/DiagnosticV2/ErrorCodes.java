/*
 * Turns a numeric diagnostic error code into a short description. Exact codes get specific texts;
 * the rest are sorted by range into EEPROM integrity, internal or generic.
 */
package it.nornelix.NornelixInterface.DiagnosticV2;

public class ErrorCodes {
	public static String parseErrorCodes(int errcodes){
		switch (errcodes) {
        case 0x2041:  
        	return "Hall sensor not present or malfunctioning";
        case 0x2042:
        	return "Supply over voltage";
        case 0x2043:
        	return "Supply under voltage";
        case 0x2044:  
        	return "Over current phase U";
        case 0x2045:
        	return "Over current phase V";
        case 0x2046:  
        	return "Over current phase W";
        case 0x2047:
        	return "Over temperature";
        case 0x2048: 
        	return "I2T Error";
        case 0x204A:  
        	return "MOTOR THERMISTOR ALARM";
		default:
				// The EEPROM ranges must be tested before the wider 0x4041 to 0x609C range that
				// contains them. Gaps such as 0x6088 and 0x608E, and 0x609C itself, return
				// INTERNAL ERROR, while 0x2049 or a negative value returns GENERIC.
				if ((errcodes<=0x6087)&&(errcodes>=0x6082)){
					return "EEPROM data integrity error";
				}else if ((errcodes>=0x6089)&&(errcodes<=0x608D)){
					return "EEPROM data integrity error";
				}else if ((errcodes>=0x608F)&&(errcodes<=0x609B)){
					return "EEPROM data integrity error";
				}else if ((errcodes<=0x609C)&&(errcodes>=0x4041)){
					return "INTERNAL ERROR";
				}else{
					return "GENERIC";
				}
		
		}
	}
}
