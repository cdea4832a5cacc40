/*
 * Bundles the parts of a landing page: a modified time, two NewsModel sections, two ScheduleModel
 * sections, a videos URL and several video URIs. All of them are plain fields read and written
 * through matching accessors rather than DOM children, and each stays null until its setter runs.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.Date;

public class LandingPageModel extends DocumentObject {

	private static final long serialVersionUID = -1965420670856343248L;

	public final static String TAG = "LandingPageModel";

	private Date 			modifiedTime = null;
	/**
	 * The trends section reuses the NewsModel type and the videos section reuses ScheduleModel, so
	 * each pair has the same type and only the field tells them apart.
	 */
	private NewsModel 		trendsModel = null;
	private ScheduleModel 	videosModel = null;
	private String 			videosUrl = null;
	private NewsModel 		newsModel = null;
	private ScheduleModel 	scheduleModel = null;
	/**
	 * Video URIs are kept side by side, one per format the field names give, plus a thumbnail URI;
	 * nothing here checks them or chooses among them.
	 */
	private String 			iphoneUri = null;
	private String 			iphoneSegmentedUri = null;
	private String 			rtspUri = null;
	private String 			ogvUri = null;
	private String 			progressiveUri = null;
	private String 			videoThumbUri = null;
	
	public LandingPageModel() {
		
		// The node is named with TAG, so its name is "LandingPageModel".
		super(TAG);
	}
	
	public String getIphoneSegmentedUri() {
		return iphoneSegmentedUri;
	}

	public String getIphoneUri() {
		return iphoneUri;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public NewsModel getNewsModel() {
		return newsModel;
	}

	public String getOgvUri() {
		return ogvUri;
	}

	public String getProgressiveUri() {
		return progressiveUri;
	}


	public String getRtspUri() {
		return rtspUri;
	}

	public ScheduleModel getScheduleModel() {
		return scheduleModel;
	}

	
	public NewsModel getTrendsModel() {
		return trendsModel;
	}

	public String getVideoThumbUri() {
		return videoThumbUri;
	}

	public ScheduleModel getVideosModel() {
		return videosModel;
	}

	public String getVideosUrl() {
		return videosUrl;
	}

	public void setIphoneSegmentedUri(String iphoneSegmentedUri) {
		this.iphoneSegmentedUri = iphoneSegmentedUri;
	}

	public void setIphoneUri(String iphoneUri) {
		this.iphoneUri = iphoneUri;
	}
	
	public void setModifiedTime(Date modifiedTime) {
		// Only the reference is stored, so a caller that later changes the Date it passed in also
		// changes this model's time.
		this.modifiedTime = modifiedTime;
	}

	public void setNewsModel(NewsModel newsModel) {
		this.newsModel = newsModel;
	}

	public void setOgvUri(String ogvUri) {
		this.ogvUri = ogvUri;
	}

	public void setProgressiveUri(String progressiveUri) {
		this.progressiveUri = progressiveUri;
	}

	public void setRtspUri(String rtspUri) {
		this.rtspUri = rtspUri;
	}
	
	public void setScheduleModel(ScheduleModel scheduleModel) {
		this.scheduleModel = scheduleModel;
	}
	
	public void setTrendsModel(NewsModel trendsModel) {
		this.trendsModel = trendsModel;
	}
	
	public void setVideoThumbUri(String videoThumbUri) {
		this.videoThumbUri = videoThumbUri;
	}

	public void setVideosModel(ScheduleModel videosModel) {
		this.videosModel = videosModel;
	}
	
	public void setVideosUrl(String videosUrl) {
		this.videosUrl = videosUrl;
	}
}
