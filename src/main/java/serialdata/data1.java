/*
 * Declares an empty serializable type with its stream version fixed at 1.
 */
package serialdata;

import java.io.Serializable;

public class data1 implements Serializable {
	private static final long serialVersionUID = 1L;
}
