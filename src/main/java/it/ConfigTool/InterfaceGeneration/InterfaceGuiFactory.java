/*
 * Turns a device's stored map objects into Swing trees and internal frames. Each extract method
 * reads the "ASSOCIATION-MAP", "TREE-VIEWS" and "FRAMES-DATA" entries and builds one
 * TreeViewGenerator per tree name. It then builds the frames and links every tree generator to
 * them through a FrameTreeChangeListener. The three methods differ in the manager handed to
 * FrameGenerator, and extractGUI also clears the generator list. Callers then read the trees with
 * getTreeViews and getViews and place the frames with linkDesktop.
 */
package it.ConfigTool.InterfaceGeneration;

import it.ConfigTool.InterfaceGeneration.frames.FrameGenerator;
import it.ConfigTool.InterfaceGeneration.tree.FrameTreeChangeListener;
import it.ConfigTool.InterfaceGeneration.tree.TreeViewGenerator;
import it.elrilia.citdata.devicedata.DeviceDataImage;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;
import it.nornelix.tctdata.application.data.DeviceParamMap;
import it.nornelix.tctdata.application.data.framesData.FramesData;
import it.nornelix.tctdata.application.data.tree.TreeViewData;
import it.nornelix.tctdata.application.data.tree.TreeViewsConfigsData;
import it.nornelix.tctdata.application.data.treeMap.TreeViewMap;
import it.nornelix.tctdata.application.data.treeMap.TreeViewMapData;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JTree;

public class InterfaceGuiFactory {
	/**
	 * Maps each tree name to its JTree; cleared at the start of each tree build.
	 */
	HashMap<String, JTree> treeViews = new HashMap<String, JTree>() ;
	/**
	 * Tree names in build order; only ever appended to, so names from earlier calls stay.
	 */
	Vector<String> views = new Vector<String>() ;
	/**
	 * Kept from the previous call when the new map has no association entry; stays null if none
	 * was ever read.
	 */
	TreeViewMapData dataMap ;
	/**
	 * Generators whose trees get frame listeners; only extractGUI clears it before rebuilding.
	 */
	Vector<TreeViewGenerator> treeGenVector = new Vector<TreeViewGenerator>();
	/**
	 * Replaced on each call that finds frame data; linkDesktop uses the latest one.
	 */
	FrameGenerator frameGen ;
	
	public void extractGuiFromDeviceMap(DeviceParamMap deviceMap, DataConfigsManagerV2 manager)
	{
		if(deviceMap != null && deviceMap.getMapObjects() != null)
		{
			
			if(deviceMap.getMapObjects().get("ASSOCIATION-MAP") != null)
			{
				dataMap = (TreeViewMapData) deviceMap.getMapObjects().get("ASSOCIATION-MAP");
			}
			
			if(deviceMap.getMapObjects().get("TREE-VIEWS") != null)
			{
				Object ob = (deviceMap.getMapObjects().get("TREE-VIEWS")) ;
				// Trees are built only when the data is not of the old configuration class
				try{
					// Class.toString gives "class " plus the full name, hence the prefix in the
					// compared string.
					if(!ob.getClass().toString().equals("class it.nornelix.tctdata.application.dataViews.TreeViewsConfigsData"))
					{
					
						TreeViewsConfigsData treeCd = (TreeViewsConfigsData) (deviceMap.getMapObjects().get("TREE-VIEWS")) ;
						
						Set<String> keysTree = treeCd.getTreeViewsMap().keySet();
						treeViews.clear();
						for(String s:keysTree)
						{
							System.out.println("Loading tree :"+s);
							TreeViewGenerator treeGen = new TreeViewGenerator();
							// A missing association map leaves dataMap null and makes this call
							// throw; the catch below logs it, and trees built so far are kept.
							treeGen.generateTreeView((TreeViewData) treeCd.getTreeViewsMap().get(s),dataMap.getTreeViewsAssociations().get(s)) ;
							treeGenVector.add(treeGen) ;
							treeViews.put(s, treeGen.getTreePanel());
							views.add(s) ;
						}
					}
					else
					{
						System.out.println("OLD FILE FROM CONFIGURATION");
					}
				} catch(Exception e){
					e.printStackTrace() ;
				}

					// Frames are built only inside the TREE-VIEWS branch, so a map without tree
					// views gets no frames even if it holds frame data.
					if(deviceMap.getMapObjects().get("FRAMES-DATA") != null)
					{
						FramesData frameData = (FramesData) deviceMap.getMapObjects().get("FRAMES-DATA");
						
						frameGen = new FrameGenerator() ;
						frameGen.generateFrames(frameData,manager) ;
						frameGen.applyDefaultIcon() ;
						// Each generator gets its own listener, all sharing the one frame
						// generator; generators left from earlier calls get one too, since the
						// list is not cleared here.
						for(int j=0;j<treeGenVector.size();j++)
						{
							FrameTreeChangeListener treeChangeLis = new FrameTreeChangeListener(frameGen);
							treeGenVector.get(j).addTreeChangeListener(treeChangeLis) ;
						}
					}
			}
		}
		
	}
	
	/**
	 * Returns the field itself, so the caller sees later rebuilds, and changes the caller makes
	 * affect this object.
	 */
	public HashMap<String, JTree> getTreeViews() {
		return treeViews;
	}

	public Vector<String> getViews() {
		return views;
	}
	
	public void linkDesktop(JDesktopPane contentDesktopPane)
	{
		// Clears the desktop even when no frames exist, leaving it empty.
		contentDesktopPane.removeAll();
		if(frameGen != null){
			frameGen.linkInternalFramesToDesktop(contentDesktopPane) ;
		}
	}
	
	/**
	 * Same steps as extractGuiFromDeviceMap, but the frames are built from a
	 * ProcessVariableManager and the frame count is printed.
	 */
	public void extractGuiFromDeviceMapWithPrcVar(DeviceParamMap deviceMap, ProcessVariableManager manager)
	{
		if(deviceMap != null && deviceMap.getMapObjects() != null)
		{
			
			if(deviceMap.getMapObjects().get("ASSOCIATION-MAP") != null)
			{
				dataMap = (TreeViewMapData) deviceMap.getMapObjects().get("ASSOCIATION-MAP");
			}
			
			if(deviceMap.getMapObjects().get("TREE-VIEWS") != null)
			{
				Object ob = (deviceMap.getMapObjects().get("TREE-VIEWS")) ;
				// Trees are built only when the data is not of the old configuration class
				try{
					if(!ob.getClass().toString().equals("class it.nornelix.tctdata.application.dataViews.TreeViewsConfigsData"))
					{
					
						TreeViewsConfigsData treeCd = (TreeViewsConfigsData) (deviceMap.getMapObjects().get("TREE-VIEWS")) ;
						
						Set<String> keysTree = treeCd.getTreeViewsMap().keySet();
						treeViews.clear();
						for(String s:keysTree)
						{
							System.out.println("Loading tree :"+s);
							TreeViewGenerator treeGen = new TreeViewGenerator();
							treeGen.generateTreeView((TreeViewData) treeCd.getTreeViewsMap().get(s),dataMap.getTreeViewsAssociations().get(s)) ;
							treeGenVector.add(treeGen) ;
							treeViews.put(s, treeGen.getTreePanel());
							views.add(s) ;
						}
					}
					else
					{
						System.out.println("OLD FILE FROM CONFIGURATION");
					}
				} catch(Exception e){
					e.printStackTrace() ;
				}

					if(deviceMap.getMapObjects().get("FRAMES-DATA") != null)
					{
						FramesData frameData = (FramesData) deviceMap.getMapObjects().get("FRAMES-DATA");
						
						frameGen = new FrameGenerator() ;
						frameGen.generateFrames(frameData,manager) ;
						System.out.println("FRAME GENERATION ---POPULATING FRAME MAP: "+frameGen.mapSize());
						frameGen.applyDefaultIcon() ;
						for(int j=0;j<treeGenVector.size();j++)
						{
							FrameTreeChangeListener treeChangeLis = new FrameTreeChangeListener(frameGen);
							treeGenVector.get(j).addTreeChangeListener(treeChangeLis) ;
						}
					}
			}
		}
		
	}
	
	/**
	 * Same steps for a DeviceDataImage source; unlike the other two methods, it clears
	 * treeGenVector first, so only this call's trees get frame listeners.
	 */
	public void extractGUI(DeviceDataImage deviceMap, ProcessVariableManager manager)
	{
		if(deviceMap != null && deviceMap.getMapObjects() != null)
		{
			
			if(deviceMap.getMapObjects().get("ASSOCIATION-MAP") != null)
			{
				dataMap = (TreeViewMapData) deviceMap.getMapObjects().get("ASSOCIATION-MAP");
			}
			
			if(deviceMap.getMapObjects().get("TREE-VIEWS") != null)
			{
				Object ob = (deviceMap.getMapObjects().get("TREE-VIEWS")) ;
				// Trees are built only when the data is not of the old configuration class
				try{
					if(!ob.getClass().toString().equals("class it.nornelix.tctdata.application.dataViews.TreeViewsConfigsData"))
					{
					
						TreeViewsConfigsData treeCd = (TreeViewsConfigsData) (deviceMap.getMapObjects().get("TREE-VIEWS")) ;
						
						Set<String> keysTree = treeCd.getTreeViewsMap().keySet();
						treeViews.clear();
						treeGenVector.clear();
						for(String s:keysTree)
						{
							System.out.println("Loading tree :"+s);
							TreeViewGenerator treeGen = new TreeViewGenerator();
							treeGen.generateTreeView((TreeViewData) treeCd.getTreeViewsMap().get(s),dataMap.getTreeViewsAssociations().get(s)) ;
							treeGenVector.add(treeGen) ;
							treeViews.put(s, treeGen.getTreePanel());
							views.add(s) ;
						}
					}
					else
					{
						System.out.println("OLD FILE FROM CONFIGURATION");
					}
				} catch(Exception e){
					e.printStackTrace() ;
				}

					if(deviceMap.getMapObjects().get("FRAMES-DATA") != null)
					{
						FramesData frameData = (FramesData) deviceMap.getMapObjects().get("FRAMES-DATA");
						
						frameGen = new FrameGenerator() ;
						frameGen.generateFrames(frameData,manager) ;
						System.out.println("FRAME GENERATION ---POPULATING FRAME MAP: "+frameGen.mapSize());
						frameGen.applyDefaultIcon() ;
						for(int j=0;j<treeGenVector.size();j++)
						{
							FrameTreeChangeListener treeChangeLis = new FrameTreeChangeListener(frameGen);
							treeGenVector.get(j).addTreeChangeListener(treeChangeLis) ;
						}
					}
			}
		}
	
	}
}
