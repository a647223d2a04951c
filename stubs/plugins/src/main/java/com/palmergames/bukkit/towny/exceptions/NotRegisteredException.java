package com.palmergames.bukkit.towny.exceptions;

/**
 * Stand-in for Towny's exception for a resident or town that does not exist.
 */
public class NotRegisteredException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotRegisteredException(String message) {
		super(message);
	}
}
