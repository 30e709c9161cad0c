/*
 * Plain mutable holder for one podcast record plus its list selection state. Objects are filled
 * through the setters and read back through the getters, with no parsing or validation. Dates and
 * sizes stay as text, and any String field is null until something sets it.
 */
package com.zalbemex.podcast.entity;

/**
 * ポッドキャスト1件分のデータ（番組・イベント・一覧の選択状態）
 */
public class PodcastEntity {

	/**
	 * Episode id as text; the screens pass it around in preferences as values such as "2" or "6".
	 */
	private String pid;
	private String type;
	private String title;
	private String link;
	private String description;
	private String pubDate;
	private String thumb;
	private String mp3Audio;
	private String mp3Size;
	/**
	 * Restart position for playback in milliseconds: the detail tests read 15000 after stopping at
	 * 15 s and 0 after going back to the start.
	 */
	private int mp3Restart;
	private String updateDate;
	private String eventUrl;
	private String startDate;
	private String endDate;
	private String statusFlg;
	/**
	 * List selection state, held alongside the record data.
	 */
	private boolean checked;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMp3Audio() {
		return mp3Audio;
	}

	public void setMp3Audio(String mp3Audio) {
		this.mp3Audio = mp3Audio;
	}

	public String getMp3Size() {
		return mp3Size;
	}

	public void setMp3Size(String mp3Size) {
		this.mp3Size = mp3Size;
	}

	public int getMp3Restart() {
		return mp3Restart;
	}

	public void setMp3Restart(int mp3Restart) {
		this.mp3Restart = mp3Restart;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getEventUrl() {
		return eventUrl;
	}

	public void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStatusFlg() {
		return statusFlg;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
