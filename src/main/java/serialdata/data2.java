/*
 * An empty serializable class whose serialVersionUID is pinned to 1.
 */
package serialdata;

import java.io.Serializable;

public class data2 implements Serializable {
	private static final long serialVersionUID = 1L;
}
