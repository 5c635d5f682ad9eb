package it.nornelix.tctdata.application.data.framesData;

import java.io.Serializable;
import java.util.Vector;

/**
 * One frame of the configuration: its type ("BaseInternalFrameAbsoluteLayout" or
 * "PollingBaseFrameAbsoluteLayout"), name, title, layout descriptor and its components, each a
 * component type name paired by index with its descriptor.
 */
public class FramesDefinition implements Serializable {

	/**
	 * Keeping this value fixed lets frames saved earlier still deserialize after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 3921446578236547816L;

	private String type;
	private String name;
	private String title;
	private Object frameDescriptor;
	/**
	 * components and componentsDescriptors are paired by index, so always add to both together or
	 * a type name loses its descriptor.
	 */
	private Vector<String> components = new Vector<String>();
	private Vector<Object> componentsDescriptors = new Vector<Object>();

	public FramesDefinition(String type, String name, String title, Object frameDescriptor) {
		this.type = type;
		this.name = name;
		this.title = title;
		this.frameDescriptor = frameDescriptor;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public Object getFrameDescriptor() {
		return frameDescriptor;
	}

	/**
	 * Returns the vector itself, so additions made by callers stay in this frame.
	 */
	public Vector<String> getComponents() {
		return components;
	}

	public Vector<Object> getComponentsDescriptors() {
		return componentsDescriptors;
	}
}
