/*
 * Bridges tree selections to frames: each dispatched event hands its frame name to showOrHideFrame
 * on the generator supplied at construction.
 */
package it.ConfigTool.InterfaceGeneration.tree;

import it.ConfigTool.InterfaceGeneration.frames.FrameGenerator;

public class FrameTreeChangeListener implements TreeMapChangeListener{

	FrameGenerator gen;
	
	public FrameTreeChangeListener(FrameGenerator gen) {
		super();
		this.gen = gen;
	}

	@Override
	public void changeEventDispatch(TreeMapChangeEvent treEv) {
		
		gen.showOrHideFrame(treEv.frameToOpen);
		
	}

}
