package it.dravidex;

/**
 * Cattura dello schermo. The only caller (Menubar) builds one and keeps no reference, and its
 * Screen menu handler is empty, so there is nothing for it to do yet.
 */
public class SnapShooter {

	/**
	 * There is no state, and building one has no effect.
	 */
	public SnapShooter() {
	}
}
