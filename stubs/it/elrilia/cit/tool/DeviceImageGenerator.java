/*
 * Stand-in for the external configuration tool that authors the device data files. It is not part
 * of the program: it writes, with the project's own classes, the plainest working data set for the
 * AZ3 family and its benches:
 *   DeviceConfigMap/DeviceDataImages/AZ3/AZ3.db and Taurus-1.1.dat   (FilePaser.createDB, createNewConfiguration)
 *   DeviceConfigMap/Maps/TaurusMap19-04-2018v3.dat                    (the AZ2 map, DeviceParamMap)
 *   Modules/TestReport/.../DriveConfigFiles/*.dat                     (ProcessVariablesNamedSet of the image's variables)
 *   stubs/az3-drive.preload                                           (start values for the Modbus drive stand-in)
 *   stubs/az3-can-node.od                                             (object dictionary of the simulated CANopen node, -Dsimcan.od=)
 * Run from the repository root:
 *   java -cp <classes> it.elrilia.cit.tool.DeviceImageGenerator
 * One table (VARS) gives every variable its Modbus table and address and its CANopen index, so the
 * image, the AZ2 map and the drive stand-ins agree. Over CANopen the 1-bit drive flags, digital
 * inputs and phasing flags are the bits of the BITMAPS words ([DF16] bit 15 of 0x2060, [DI6] bit 5
 * of 0x2061, [PH8] bit 7 of 0x2062). A FLOAT takes two registers (four bytes), as a 32-bit integer.
 */
package it.elrilia.cit.tool;

import it.elrilia.cit.parser.FilePaser;
import it.elrilia.cit.parser.protocolMaps.modbus.ModBusMapHandler;
import it.elrilia.citdata.devicedata.DeviceDataDB;
import it.elrilia.citdata.devicedata.DeviceDataImage;
import it.elrilia.citdata.devicedata.ProcessVariableData;
import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.citdata.devicedata.protocolData.CanIndex;
import it.elrilia.citdata.devicedata.protocolData.CanOpenBitMapping;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.elrilia.digitalimage.processVariables.data.ProcessVariableDataHandler;
import it.nornelix.tctdata.application.data.DeviceParamMap;
import it.nornelix.tctdata.application.data.ParamDeviceDataStructureExtensible;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;
import it.nornelix.tctdata.application.data.ParameterViewDataExtendable;
import it.nornelix.tctdata.application.data.ParamterConversionData;
import it.nornelix.tctdata.application.data.frameComponents.BaseComponentData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.DefaultPrcPanelCompData;
import it.nornelix.tctdata.application.data.framesData.FramesData;
import it.nornelix.tctdata.application.data.framesData.FramesDefinition;
import it.nornelix.tctdata.application.data.framesData.frameDescriptorData.BaseInternalFrameAbsoluteLayoutData;
import it.nornelix.tctdata.application.data.framesData.frameDescriptorData.PollingInternalFrameAbsoluteLayoutData;
import it.nornelix.tctdata.application.data.tree.TreeViewData;
import it.nornelix.tctdata.application.data.tree.TreeViewDataNode;
import it.nornelix.tctdata.application.data.tree.TreeViewsConfigsData;
import it.nornelix.tctdata.application.data.treeMap.TreeViewMap;
import it.nornelix.tctdata.application.data.treeMap.TreeViewMapData;
import it.syviro.utils.SerializedObjectExporter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

public class DeviceImageGenerator {

	public static final String FAMILY = "AZ3";
	public static final String FW = "1.1";
	public static final String IMAGE_FILE = "Taurus-" + FW + ".dat";
	public static final String AZ2_MAP = "DeviceConfigMap/Maps/TaurusMap19-04-2018v3.dat";
	public static final String[] BENCH_SETS = {
		"Modules/TestReport/NorneLixAZ3Reports/DriveConfigFiles/btem-bancoprova-06-09-2019.dat",
		"Modules/TestReport/NorneLixAZ3Reports/DriveConfigFiles/taurus-az3bg-factory-29-08-2019.dat",
		"Modules/TestReport/NorneLixAZ3Endurance/DriveConfigFiles/EnduranceTestProva.dat" };

	public static final String DRIVE_PRELOAD = "stubs/az3-drive.preload";
	public static final String CAN_OD = "stubs/az3-can-node.od";
	/** Values the drive stand-ins start with, so a Read shows the device's own data. */
	static final String[][] PRELOAD = {{"[SN1]", "1001"}, {"[SN2]", "2019001"}, {"[PRF1]", "1"}, {"[SF2]", "100"},
		{"[MV4]", "1500"}, {"[MV7]", "48"}, {"[MV8]", "350"}, {"[OSC1]", "100"}, {"[OSC2]", "-200"}, {"[OSC3]", "300"},
		{"[OSC4]", "400"}, {"[DI6]", "1"}, {"[PH2]", "0.1"}, {"[PH3]", "2000"}, {"[PH4]", "4096"}, {"[PH6]", "10000"}};

	static final String HR = ParamterConversionData.HOLDINGREG, IR = ParamterConversionData.INPUTREG,
			CO = ParamterConversionData.COIL, DI = ParamterConversionData.DISCRETEINPUTS;

	/** code, name, type, access, min, max, default, unit, Modbus group, table, address, CANopen index (0: none) */
	public static final Object[][] VARS = {
		{"[SN1]", "Serial number", "UNS32", "RW", "0", "2147483647", "0", "", "Identity", HR, 1, 0x2000},
		{"[SN2]", "Factory serial", "UNS32", "RW", "0", "2147483647", "0", "", "Identity", HR, 3, 0x2001},
		{"[RO1]", "Serial RO 1", "UNS16", "RW", "0", "65535", "0", "", "Identity", HR, 5, 0x2002},
		{"[RO2]", "Serial RO 2", "UNS16", "RW", "0", "65535", "0", "", "Identity", HR, 6, 0x2003},
		{"[RO3]", "Serial RO 3", "UNS16", "RW", "0", "65535", "0", "", "Identity", HR, 7, 0x2004},
		{"[PRF1]", "Profile", "UNS16", "RW", "0", "65535", "0", "", "Identity", HR, 8, 0x2005},
		{"[CM1]", "Control word", "UNS16", "RW", "0", "65535", "0", "", "Commands", HR, 17, 0x2010},
		{"[CM2]", "Mode of operation", "S16", "RW", "-32768", "32767", "0", "", "Commands", HR, 18, 0x2011},
		{"[CM4]", "Target velocity", "S32", "RW", "-2147483648", "2147483647", "0", "rpm", "Commands", HR, 19, 0x2012},
		{"[SV1]", "Save command", "UNS32", "RW", "0", "2147483647", "0", "", "Commands", HR, 21, 0x2013},
		{"[SF2]", "Speed factor", "UNS16", "RW", "0", "65535", "100", "%", "Commands", HR, 23, 0x2014},
		{"[DLH1]", "Errors number", "UNS16", "R", "0", "65535", "0", "", "Diagnostic log headers", HR, 33, 0x2020},
		{"[DLH2]", "Valid entries", "UNS16", "R", "0", "65535", "0", "", "Diagnostic log headers", HR, 34, 0x2021},
		{"[DLH3]", "EEPROM index", "UNS16", "R", "0", "65535", "0", "", "Diagnostic log headers", HR, 35, 0x2022},
		{"[DLC1]", "Diagnostic command", "UNS16", "RW", "0", "65535", "0", "", "Diagnostic log headers", HR, 36, 0x2023},
		{"[DEA1]", "Error code", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 41, 0x2030},
		{"[DEA2]", "Minutes hours", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 42, 0x2031},
		{"[DEA3]", "Seconds milliseconds", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 43, 0x2032},
		{"[DEA4]", "Starts number", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 44, 0x2033},
		{"[DEA5]", "High resolution", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 45, 0x2034},
		{"[DEA6]", "Starts overflow", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 46, 0x2035},
		{"[DEA7]", "Hours overflow", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 47, 0x2036},
		{"[DEA8]", "Current entry", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 48, 0x2037},
		{"[DEA9]", "Opcode", "UNS16", "R", "0", "65535", "0", "", "Diagnostic exchange area", HR, 49, 0x2038},
		{"[TS1]", "Time stamp 1", "UNS16", "R", "0", "65535", "0", "", "Time stamp", HR, 57, 0x2040},
		{"[TS2]", "Time stamp 2", "UNS16", "R", "0", "65535", "0", "", "Time stamp", HR, 58, 0x2041},
		{"[TS3]", "Time stamp 3", "UNS16", "R", "0", "65535", "0", "", "Time stamp", HR, 59, 0x2042},
		{"[TS4]", "Time stamp 4", "UNS16", "R", "0", "65535", "0", "", "Time stamp", HR, 60, 0x2043},
		{"[TS5]", "Time stamp 5", "UNS16", "R", "0", "65535", "0", "", "Time stamp", HR, 61, 0x2044},
		{"[TS6]", "Time stamp 6", "UNS16", "R", "0", "65535", "0", "", "Time stamp", HR, 62, 0x2045},
		{"[MV4]", "Bus voltage", "UNS16", "R", "0", "65535", "0", "mV", "Monitor", IR, 1, 0x2050},
		{"[MV7]", "Actual speed", "S16", "R", "-32768", "32767", "0", "rpm", "Monitor", IR, 2, 0x2051},
		{"[MV8]", "Current", "S16", "R", "-32768", "32767", "0", "A", "Monitor", IR, 3, 0x2052},
		{"[OSC1]", "Scope channel 1", "S16", "R", "-32768", "32767", "0", "", "Oscilloscope", IR, 4, 0x2053},
		{"[OSC2]", "Scope channel 2", "S16", "R", "-32768", "32767", "0", "", "Oscilloscope", IR, 5, 0x2054},
		{"[OSC3]", "Scope channel 3", "S16", "R", "-32768", "32767", "0", "", "Oscilloscope", IR, 6, 0x2055},
		{"[OSC4]", "Scope channel 4", "S16", "R", "-32768", "32767", "0", "", "Oscilloscope", IR, 7, 0x2056},
		{"[DF1]", "Phasing in progress", "BIT", "RW", "0", "1", "0", "", "Drive flags", CO, 1, 0},
		{"[DF2]", "Start phasing", "BIT", "RW", "0", "1", "0", "", "Drive flags", CO, 2, 0},
		{"[DF6]", "Autophased", "BIT", "RW", "0", "1", "0", "", "Drive flags", CO, 3, 0},
		{"[DF16]", "Software reset", "BIT", "RW", "0", "1", "0", "", "Drive flags", CO, 4, 0},
		{"[DI6]", "STO input", "BIT", "R", "0", "1", "0", "", "Digital inputs", DI, 6, 0},
		{"[PH1]", "Phasing command", "UNS16", "RW", "0", "2", "0", "", "Phasing", HR, 171, 0x2070},
		{"[PH2]", "Angle tolerance", "FLOAT", "RW", "0", "3.1416", "0.1", "rad", "Phasing", HR, 172, 0x2071},
		{"[PH3]", "Alignment current", "S32", "RW", "0", "100000", "2000", "mA", "Phasing", HR, 174, 0x2072},
		{"[PH4]", "Encoder pulses", "S32", "RW", "0", "1000000", "4096", "", "Phasing", HR, 176, 0x2073},
		{"[PH5]", "Encoder displacement", "FLOAT", "RW", "-3.1416", "3.1416", "0", "rad", "Phasing", HR, 178, 0x2074},
		{"[PH6]", "Alignment time", "S32", "RW", "0", "60000", "10000", "0.1 ms", "Phasing", HR, 180, 0x2075},
		{"[PH7]", "Phasing angle error", "FLOAT", "R", "-3.1416", "3.1416", "0", "rad", "Phasing", HR, 182, 0x2076},
		{"[PH8]", "Index found", "BIT", "R", "0", "1", "0", "", "Phasing flags", CO, 5, 0},
	};

	/** The 32 flash-save flags the AZ2 save routine writes (MainApplicationNorneLix "MemSaveFlags"); AZ2 map only. */
	static Object[][] saveFlags() {
		Object[][] flags = new Object[32][];
		for (int i = 0; i < 32; i++)
			flags[i] = new Object[] {"[MSF" + (i + 1) + "]", "Save flag " + (i + 1), "BIT", "RW", "0", "1", "0", "", "MemSaveFlags", CO, 101 + i, 0};
		return flags;
	}

	/** The AZ2 application's own parameter blocks (MainApplicationNorneLix and its EME frames); AZ2 map only. */
	static final Object[][] AZ2_VARS = {
		{"[SF1]", "Max speed", "UNS16", "RW", "0", "6000", "3000", "rpm", "SPEED FACTORS", HR, 71, 0},
		{"[SF3]", "Acceleration", "UNS16", "RW", "0", "65535", "1000", "rpm/s", "SPEED FACTORS", HR, 72, 0},
		{"[SF4]", "Deceleration", "UNS16", "RW", "0", "65535", "1000", "rpm/s", "SPEED FACTORS", HR, 73, 0},
		{"[IT1]", "Nominal current", "UNS16", "RW", "0", "65535", "5000", "mA", "I2T CONFIG", HR, 81, 0},
		{"[IT2]", "Peak current", "UNS16", "RW", "0", "65535", "15000", "mA", "I2T CONFIG", HR, 82, 0},
		{"[IT3]", "Peak time", "UNS16", "RW", "0", "65535", "2000", "ms", "I2T CONFIG", HR, 83, 0},
		{"[AL1]", "Alarm mask", "UNS16", "RW", "0", "65535", "65535", "", "Alarm", HR, 91, 0},
		{"[AL2]", "Alarm reset", "UNS16", "RW", "0", "1", "0", "", "Alarm", HR, 92, 0},
		{"[EC1]", "Error code", "UNS16", "R", "0", "65535", "0", "", "Error Code", IR, 11, 0},
		{"[EC2]", "Errors count", "UNS16", "R", "0", "65535", "0", "", "Error Code", IR, 12, 0},
		{"[CS1]", "Scope channel 1 select", "UNS16", "RW", "0", "65535", "1", "", "Channel selectors", HR, 121, 0},
		{"[CS2]", "Scope channel 2 select", "UNS16", "RW", "0", "65535", "2", "", "Channel selectors", HR, 122, 0},
		{"[CS3]", "Scope channel 3 select", "UNS16", "RW", "0", "65535", "3", "", "Channel selectors", HR, 123, 0},
		{"[CS4]", "Scope channel 4 select", "UNS16", "RW", "0", "65535", "4", "", "Channel selectors", HR, 124, 0},
		{"[PC1]", "Target position", "S32", "RW", "-100000", "100000", "0", "mm", "Position control", HR, 131, 0},
		{"[PC4]", "Software limit min", "S32", "RW", "-100000", "100000", "-550", "mm", "Position control", HR, 133, 0},
		{"[PC5]", "Software limit max", "S32", "RW", "-100000", "100000", "550", "mm", "Position control", HR, 135, 0},
		{"[PC7]", "Profile velocity", "UNS32", "RW", "0", "100000", "50", "mm/s", "Position control", HR, 137, 0},
		{"[PC8]", "Position Kp", "UNS16", "RW", "0", "65535", "100", "", "Position control", HR, 139, 0},
		{"[PC10]", "Position Kd", "UNS16", "RW", "0", "65535", "0", "", "Position control", HR, 140, 0},
		{"[TC1]", "Target torque", "S16", "RW", "-1000", "1000", "0", "%o", "Torque control", HR, 141, 0},
		{"[TC4]", "Nominal torque", "UNS32", "RW", "0", "100000", "1000", "mNm", "Torque control", HR, 142, 0},
		{"[TC6]", "Torque slope", "UNS32", "RW", "0", "100000", "1000", "%o/s", "Torque control", HR, 144, 0},
		{"[FS1]", "Gear motor revolutions", "UNS32", "RW", "1", "100000", "1", "", "Feed constants", HR, 151, 0},
		{"[FS2]", "Gear shaft revolutions", "UNS32", "RW", "1", "100000", "1", "", "Feed constants", HR, 153, 0},
		{"[FS5]", "Feed constant feed", "UNS32", "RW", "1", "100000", "1", "mm", "Feed constants", HR, 155, 0},
		{"[FS6]", "Feed constant shaft revolutions", "UNS32", "RW", "1", "100000", "1", "", "Feed constants", HR, 157, 0},
		{"[SPS1]", "Speed saturation max", "S16", "RW", "-32768", "32767", "1000", "", "Speed saturation", HR, 161, 0},
		{"[SPS2]", "Speed saturation min", "S16", "RW", "-32768", "32767", "-1000", "", "Speed saturation", HR, 162, 0},
		{"[IC1]", "Rated current", "UNS16", "RW", "0", "65535", "5000", "mA", "Speed saturation", HR, 163, 0},
		{"[DF12]", "Reset position", "BIT", "RW", "0", "1", "0", "", "EME flags", CO, 21, 0},
		{"[DF14]", "Reset error", "BIT", "RW", "0", "1", "0", "", "EME flags", CO, 22, 0},
	};

	/** The 10-point profile: speeds and times (AZ2 map only). */
	static Object[][] profile10p() {
		Object[][] rows = new Object[20][];
		for (int i = 0; i < 10; i++) {
			rows[i] = new Object[] {"[PS" + (i + 1) + "]", "Speed " + (i + 1), "S16", "RW", "-6000", "6000", String.valueOf(300 * (i + 1)), "rpm", "Profile10p Speed", HR, 101 + i, 0};
			rows[10 + i] = new Object[] {"[PT" + (i + 1) + "]", "Time " + (i + 1), "UNS16", "RW", "0", "3600", "1", "s", "Profile10p time (s)", HR, 111 + i, 0};
		}
		return rows;
	}

	public static void main(String[] args) {
		ProcessVariableMap prcMap = processVariableMap();
		ModBusMapHandler mbHandler = new ModBusMapHandler();
		mbHandler.generateModbusMapFromDevMap(deviceParamMap(VARS));
		DeviceParamMap devMap = deviceParamMap(VARS, saveFlags(), AZ2_VARS, profile10p());

		DeviceDataImage img = new DeviceDataImage();
		img.setFwVersion(FW);
		img.setDeviceConfigName(FAMILY);
		img.setProcessVariableMap(prcMap);
		img.getProtocolMaps().put("MODBUS", mbHandler.getMbMap());
		img.getProtocolMaps().put("CANOPEN", canOpenMap());
		putViews(img.getMapObjects(), img.getObjectsKey());

		FilePaser parser = new FilePaser();
		new File("DeviceConfigMap/DeviceDataImages").mkdirs();
		parser.createDB(FAMILY);
		DeviceDataDB db = parser.getDataBase(FAMILY);
		db.setIcon(icon(FAMILY));
		parser.exportDataBase(FAMILY, db);
		// the configuration tool names its images <family>-<fw>.dat; the AZ3 images are shipped as Taurus-<fw>.dat
		String dir = "DeviceConfigMap/DeviceDataImages/" + FAMILY + "/";
		new File(dir + FAMILY + "-" + FW + ".dat").delete();
		parser.createNewConfiguration(FAMILY, img);
		File made = new File(dir + FAMILY + "-" + FW + ".dat");
		File target = new File(dir + IMAGE_FILE);
		target.delete();
		made.renameTo(target);

		SerializedObjectExporter exporter = new SerializedObjectExporter(null);
		new File(AZ2_MAP).getParentFile().mkdirs();
		exporter.exportToFilePath(devMap, AZ2_MAP);
		for (String path : BENCH_SETS) {
			new File(path).getParentFile().mkdirs();
			exporter.exportToFilePath(namedSet(new File(path).getName(), prcMap), path);
		}
		writePreload();
		System.out.println("written " + target + ", " + AZ2_MAP + " and " + BENCH_SETS.length + " bench sets");
	}

	/** The preload files of the drive stand-ins: Modbus "HR|IR|COIL|DI address value" lines, CANopen "index sub size value" lines. */
	static void writePreload() {
		StringBuilder b = new StringBuilder("# written by it.elrilia.cit.tool.DeviceImageGenerator from the AZ3 image's Modbus map\n");
		for (String[] p : PRELOAD)
			for (Object[] v : VARS)
				if (v[0].equals(p[0])) {
					String t = v[9].equals(HR) ? "HR" : v[9].equals(IR) ? "IR" : v[9].equals(CO) ? "COIL" : "DI";
					b.append(t + " " + v[10] + " " + raw(v, p[1]) + "   # " + p[0] + " " + v[1] + "\n");
				}
		StringBuilder od = new StringBuilder("# written by it.elrilia.cit.tool.DeviceImageGenerator from the AZ3 image's CANopen map\n");
		// identity 0x1018: vendor 1067, product code 3, revision bytes minor 1, major 1 (firmware "1.1")
		od.append("0x1018 1 4 0x42B\n0x1018 2 4 0x3\n0x1018 3 4 0x101\n");
		for (Object[] v : VARS)
			if ((Integer) v[11] != 0) {
				String value = "0";
				for (String[] p : PRELOAD)
					if (v[0].equals(p[0]))
						value = p[1];
				int size = ((String) v[2]).endsWith("32") || v[2].equals("FLOAT") ? 4 : ((String) v[2]).endsWith("8") ? 1 : 2;
				long raw = raw(v, value) & (size == 4 ? 0xFFFFFFFFL : size == 2 ? 0xFFFFL : 0xFFL);
				od.append(String.format("0x%04X 0 %d 0x%X   # %s %s%n", v[11], size, raw, v[0], v[1]));
			}
		for (Object[] bm : BITMAPS) {
			long word = 0;
			for (String[] p : PRELOAD)
				if (p[0].startsWith((String) bm[2]) && "BIT".equals(type(p[0])) && !p[1].equals("0"))
					word |= 1L << (Integer.parseInt(p[0].replaceAll("\\D", "")) - 1);
			od.append(String.format("0x%04X 0 2 0x%X   # %s%n", bm[0], word, bm[1]));
		}
		try {
			java.nio.file.Files.write(new File(DRIVE_PRELOAD).toPath(), b.toString().getBytes());
			java.nio.file.Files.write(new File(CAN_OD).toPath(), od.toString().getBytes());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A variable's value as the drives hold it: a FLOAT as its IEEE-754 bits. */
	static long raw(Object[] v, String value) {
		return v[2].equals("FLOAT") ? Float.floatToIntBits(Float.parseFloat(value)) & 0xFFFFFFFFL : Long.parseLong(value);
	}

	/** The image's type of a code, or null. */
	static String type(String code) {
		for (Object[] v : VARS)
			if (v[0].equals(code))
				return (String) v[2];
		return null;
	}

	static ProcessVariableMap processVariableMap() {
		ProcessVariableMap map = new ProcessVariableMap();
		for (Object[] v : VARS) {
			ProcessVariableData d = new ProcessVariableData();
			d.code = (String) v[0];
			d.name = (String) v[1];
			d.primitive_type = (String) v[2];
			d.acces_type = (String) v[3];
			d.min = (String) v[4];
			d.max = (String) v[5];
			d.default_value = (String) v[6];
			d.unit = (String) v[7];
			d.num = "1";
			d.den = "1";
			map.processVariableDataMap.put(d.code, d);
		}
		return map;
	}

	/** Registers are listed a byte a row, as the configuration tool does; only the first row of a variable carries its code. */
	static DeviceParamMap deviceParamMap(Object[][]... tables) {
		LinkedHashMap<String, ParameterViewConfigDataExtendable> blocks = new LinkedHashMap<>();
		for (Object[][] rowsOf : tables)
		for (Object[] v : rowsOf) {
			ParameterViewConfigDataExtendable block = blocks.computeIfAbsent((String) v[8], k -> {
				ParameterViewConfigDataExtendable b = new ParameterViewConfigDataExtendable();
				b.setConfigName(k);
				return b;
			});
			String type = (String) v[2], table = (String) v[9];
			int addr = (Integer) v[10];
			int rows = table.equals(CO) || table.equals(DI) ? 1 : type.endsWith("32") || type.equals("FLOAT") ? 4 : 2;
			for (int r = 0; r < rows; r++) {
				block.getParamVector().getData().add(new ParamterConversionData(addr + r / 2, table, r == 0 ? (String) v[1] : "--", 1, 1));
				ParameterViewDataExtendable view = new ParameterViewDataExtendable(Double.parseDouble((String) v[4]), Double.parseDouble((String) v[5]),
						Double.parseDouble((String) v[6]), r == 0 ? (String) v[1] : "--", (String) v[7]);
				for (String l : new String[] {"Access", "Description", "Code", "Type", "Den", "Num"})
					view.getExtendedLabels().add(l);
				for (Object p : new Object[] {v[3], v[1], r == 0 ? v[0] : "--", r == 0 ? type : "-H-", "1", "1"})
					view.getExtendedParams().add(p);
				block.addDataViewElemnt(view);
			}
		}
		ParamDeviceDataStructureExtensible structure = new ParamDeviceDataStructureExtensible();
		structure.setDeviceConfigurationName("TaurusMap");
		for (ParameterViewConfigDataExtendable b : blocks.values())
			structure.addConfigStructureBlock(b);
		DeviceParamMap map = new DeviceParamMap();
		map.setDataStructureExt(structure);
		map.setMapObjects(new HashMap<String, Object>());
		map.setObjectsKey(new ArrayList<String>());
		map.setInfos(new ArrayList<String>());
		map.setInfosHeaders(new ArrayList<String>());
		map.configToolVersion = "4.0.1";
		map.deviceConfigName = "TaurusMap19-04-2018v3";
		putViews(map.getMapObjects(), map.getObjectsKey());
		return map;
	}

	/** 16-bit words whose bits are the 1-bit variables of a prefix: drive flags [DF1..16], digital inputs [DI1..16], phasing flags ([PH8] bit 7). */
	public static final Object[][] BITMAPS = {{0x2060, "Drive flags", "[DF"}, {0x2061, "Digital inputs", "[DI"}, {0x2062, "Phasing flags", "[PH"}};

	static CanOpenProtocolDataMap canOpenMap() {
		CanOpenProtocolDataMap map = new CanOpenProtocolDataMap();
		map.manufacturerArea.areaName = "Manufacturer";
		for (Object[] b : BITMAPS) {
			CanIndex ci = new CanIndex();
			ci.index = (Integer) b[0];
			ci.PrcVarCode = "BITMAP";
			ci.name = (String) b[1];
			ci.datatype = "UNS16";
			ci.accessType = "RW";
			ci.objtype = "VAR";
			ci.enabled = true;
			CanOpenBitMapping bits = new CanOpenBitMapping();
			for (int i = 1; i <= 16; i++) {
				String code = b[2] + Integer.toString(i) + "]";
				bits.bitmapping.add(type(code) == null || type(code).equals("BIT") ? code : "-");
			}
			ci.bitmapping = bits;
			map.manufacturerArea.indexes.put(ci.index, ci);
		}
		for (Object[] v : VARS) {
			int index = (Integer) v[11];
			if (index == 0)
				continue;
			CanIndex ci = new CanIndex();
			ci.index = index;
			ci.PrcVarCode = (String) v[0];
			ci.name = (String) v[1];
			ci.datatype = (String) v[2];
			ci.accessType = (String) v[3];
			ci.objtype = "VAR";
			ci.enabled = true;
			map.manufacturerArea.indexes.put(index, ci);
		}
		return map;
	}

	/** One tree view; each node shows one or two frames made of DefaultPrcPanelComp panels. */
	static void putViews(HashMap<String, Object> objects, ArrayList<String> keys) {
		String[][] nodes = {
			{"Identity", "IDENTITY", "[SN1]", "[SN2]", "[RO1]", "[RO2]", "[RO3]", "[PRF1]"},
			{"Commands", "COMMANDS", "[CM1]", "[CM2]", "[CM4]", "[SF2]"},
			{"Monitor", "MONITOR", "[MV4]", "[MV7]", "[MV8]"},
			{"Flags", "DRIVE FLAGS", "[DF1]", "[DF2]", "[DF6]", "[DI6]"},
		};
		String treeName = "Drive view";
		TreeViewData<String> tree = new TreeViewData<String>(FAMILY);
		TreeViewMap assoc = new TreeViewMap();
		FramesData frames = new FramesData();
		for (String[] n : nodes) {
			TreeViewDataNode<String> node = new TreeViewDataNode<String>(n[0]);
			tree.getRoot().addChildren(node);
			assoc.getNodeIndexName().put(node.getIndex(), n[0]);
			Vector<String> shown = new Vector<String>();
			shown.add(n[1]);
			boolean polling = n[0].equals("Monitor") || n[0].equals("Flags");
			Object descriptor;
			if (polling) {
				PollingInternalFrameAbsoluteLayoutData d = new PollingInternalFrameAbsoluteLayoutData();
				d.width = 450;
				d.height = 50 + 115 * (n.length - 2);
				descriptor = d;
			} else {
				BaseInternalFrameAbsoluteLayoutData d = new BaseInternalFrameAbsoluteLayoutData();
				d.width = 450;
				d.height = 50 + 115 * (n.length - 2);
				descriptor = d;
			}
			FramesDefinition def = new FramesDefinition(polling ? "PollingBaseFrameAbsoluteLayout" : "BaseInternalFrameAbsoluteLayout", n[1], n[1], descriptor);
			for (int i = 2; i < n.length; i++) {
				BaseComponentData c = new DefaultPrcPanelCompData();
				c.componentType = "DefaultPrcPanelComp";
				c.linkedProcessVariables.add(n[i]);
				c.x = 5;
				c.y = 5 + 115 * (i - 2);
				def.getComponents().add(c.componentType);
				def.getComponentsDescriptors().add(c);
			}
			frames.framesDefinitionMap.put(n[1], def);
			assoc.getNodeToFrames().put(node.getIndex(), shown);
		}
		// the Commands node also opens the identity frame, so one node shows two frames
		assoc.getNodeToFrames().get(tree.getRoot().getChildren().get(1).getIndex()).add("IDENTITY");

		TreeViewsConfigsData trees = new TreeViewsConfigsData();
		trees.getTreeViewsMap().put(treeName, tree);
		TreeViewMapData assocData = new TreeViewMapData();
		assocData.getTreeViewsAssociations().put(treeName, assoc);
		objects.put("TREE-VIEWS", trees);
		objects.put("ASSOCIATION-MAP", assocData);
		objects.put("FRAMES-DATA", frames);
		keys.add("TREE-VIEWS");
		keys.add("ASSOCIATION-MAP");
		keys.add("FRAMES-DATA");
	}

	/** Values of the image's variables (their defaults), as DataSetFileConfigManager exports them. */
	static ProcessVariablesNamedSet namedSet(String name, ProcessVariableMap prcMap) {
		ProcessVariablesNamedSet set = new ProcessVariablesNamedSet();
		set.Name = name;
		set.SW_VERSION = Double.toString(4.6);
		for (ProcessVariableData d : prcMap.processVariableDataMap.values()) {
			set.prcVarsValueSet.put(d.code, d.default_value);
			set.processVariableSet.put(d.code, ProcessVariableDataHandler.generateData1dot0(d.code, d.primitive_type, d.min, d.max, d.name,
					d.unit, d.acces_type, d.default_value, d.num, d.den));
		}
		return set;
	}

	static ImageIcon icon(String text) {
		BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(20, 60, 140));
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
		g.drawString(text, 12, 60);
		g.dispose();
		return new ImageIcon(im);
	}
}
