/*
 * Holds one player's status text and two counters, chat messages sent and private messages sent;
 * the one-argument constructor starts both counters at zero.
 */
package me.stst.jsonchat;

public class PlayerInfo {

	private String status;
	private long messagessent;
	private long pmsent;
	
	public PlayerInfo(String status){
		this.status = status;
		messagessent = 0;
		pmsent = 0;
	}
	public PlayerInfo(String status, long messagessent, long pmsent) {
		super();
		this.status = status;
		this.messagessent = messagessent;
		this.pmsent = pmsent;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public long getMessagessent() {
		return messagessent;
	}
	/**
	 * Anyone can read the counters, but only this package or subclasses can set or increment them,
	 * since these methods are protected.
	 */
	protected void setMessagessent(long messagessent) {
		this.messagessent = messagessent;
	}
	public long getPmsent() {
		return pmsent;
	}
	protected void setPmsent(long pmsent) {
		this.pmsent = pmsent;
	}
	protected void incrementMessagessent(){
		this.messagessent += 1;
	}
	protected void incrementPmsent(){
		this.pmsent += 1;
	}
	
}
