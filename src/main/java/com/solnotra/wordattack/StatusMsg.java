/*
 * Plain data holder for one entry in a message list: the sender, the message text, the related
 * question, the receive time kept as ready-made text, and a color value for the sender. It has no
 * logic; its getters and setters only read and write the fields.
 */
package com.solnotra.wordattack;

public class StatusMsg {
	private String from;
	private String msgContent;
	private String question;
	private String timeRecv;
	private int colorFrom;
	
	public void setColorFrom(int colorFrom) {
		this.colorFrom = colorFrom;
	}
	
	public int getColorFrom() {
		return colorFrom;
	}
	
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getTimeRecv() {
		return timeRecv;
	}
	
	public void setTimeRecv(String timeRecv) {
		this.timeRecv = timeRecv;
	}
}
