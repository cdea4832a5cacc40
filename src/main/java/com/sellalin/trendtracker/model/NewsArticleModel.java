/*
 * Represents one article whose text parts live as named TextDocumentObject children, while dates,
 * flags and links are plain fields. The constructor used decides which children exist, and the
 * text getters and setters go through getTextField and setTextField, which find a child by name.
 * compareTo orders articles for sorting, with featured ones first and then the newest by creation
 * date.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.common.dom.TextDocumentObject;

import java.util.ArrayList;
import java.util.Date;

public class NewsArticleModel extends DocumentObject implements Comparable<NewsArticleModel> {

	private final static long serialVersionUID = 8621718392163184876L;

	/**
	 * Package-private, unlike the other fields, so classes in this package can read the creation
	 * date and news flag directly.
	 */
	Date mCreated = null;
	boolean mNews = true;
	private Date mUpdated = null;
	private Boolean mActive = null;
	private Boolean mViewable = null;
	/**
	 * Premium and featured are Integers where 1 means set; they start at 0, and any other value
	 * counts as not set.
	 */
	private Integer mPremium = 0;
	private Integer mFeatured = 0;
	private ArrayList<LinkModel> mLinks = null;

	/**
	 * Builds title, caption, body, link and tags text children and a gallery; it is the only
	 * constructor that creates the links list.
	 */
	public NewsArticleModel() {

		super("article");
		mLinks = new ArrayList<LinkModel>();
		addChild(new TextDocumentObject("title"));
		addChild(new TextDocumentObject("caption"));
		addChild(new TextDocumentObject("body"));
		addChild(new TextDocumentObject("link"));
		addChild(new TextDocumentObject("tags"));
		addChild(new GalleryModel());
	}
	
	/**
	 * Builds title, date, thumb and video children plus a gallery, the same set as type 5 in the
	 * next constructor.
	 */
	public NewsArticleModel(String name) {
		
		super(name);
		addChild(new TextDocumentObject("title"));
		addChild(new TextDocumentObject("date"));
		addChild(new TextDocumentObject("thumb"));
		addChild(new TextDocumentObject("video"));
		addChild(new GalleryModel());
	}
	
	/**
	 * Type 0 or 1 gives the same children as the no-argument constructor, type 5 the title, date,
	 * thumb and video set, and type 2 designer, title, venue, eventType and imageUrl with no
	 * gallery; any other type adds no children, so the text accessors find nothing.
	 */
	public NewsArticleModel(String name, int type) {
		
		super(name);
		switch (type) {
			case 0	:
			case 1	:
				addChild(new TextDocumentObject("title"));
				addChild(new TextDocumentObject("caption"));
				addChild(new TextDocumentObject("body"));
				addChild(new TextDocumentObject("link"));
				addChild(new TextDocumentObject("tags"));
				addChild(new GalleryModel());
				break;
				
			case 5	:
				addChild(new TextDocumentObject("title"));
				addChild(new TextDocumentObject("date"));
				addChild(new TextDocumentObject("thumb"));
				addChild(new TextDocumentObject("video"));
				addChild(new GalleryModel());
				break;
				
			case 2	:
				addChild(new TextDocumentObject("designer"));
				addChild(new TextDocumentObject("title"));
				addChild(new TextDocumentObject("venue"));
				addChild(new TextDocumentObject("eventType"));
				addChild(new TextDocumentObject("imageUrl"));
				break;
		}
	}

	public void addLinkModel(LinkModel linkModel) {

		mLinks.add(linkModel);
	}


	public Boolean getActive() {

		return mActive;
	}


	public String getBody() {

		return getTextField("body");
	}


	public String getCaption() {

		return getTextField("caption");
	}


	public Date getCreated() {

		return mCreated;
	}
	
	
	public String getDate() {

		return getTextField("date");
	}


	public Integer getFeatured() {

		return mFeatured;
	}
	

	public GalleryModel getGallery() {
		
		// Looks up the child named "gallery" and casts it, so the result depends on that child
		// being a GalleryModel.
		return (GalleryModel)findDocumentObject("gallery");
	}
	

	public GalleryModel getGallery(String name) {
		
		return (GalleryModel)findDocumentObject(name);
	}

	
	public String getLink() {

		return getTextField("link");
	}


	public ArrayList<LinkModel> getLinks() {

		return mLinks;
	}

	
	public String getTags() {

		return getTextField("tags");
	}

	public String getThumb() {

		return getTextField("thumb");
	}


	public String getTitle() {

		return getTextField("title");
	}


	public Date getUpdated() {

		return mUpdated;
	}

	public String getVideo() {

		return getTextField("video");
	}


	public VideoModel getVideoModel() {
		
		return (VideoModel)findDocumentObject("video");
	}


	public Boolean getViewable() {

		return mViewable;
	}
	
	public boolean hasLinks() {
		
		// False both when the list was never created and when it is empty.
		return mLinks != null && mLinks.size() > 0;
	}

	public boolean isFeatured() {

		return mFeatured != null && mFeatured == 1;
	}

	public boolean isNews() {

		return mNews;
	}
	
	public Boolean isPremium() {

		return mPremium != null && mPremium == 1;
	}


	public void setActive(Boolean active) {

		mActive = active;
	}


	public void setBody(String body) {

		setTextField("body", body);
	}


	public void setCaption(String caption) {

		setTextField("caption", caption);
	}


	public void setCreated(Date created) {

		mCreated = created;
	}

	public void setDate(String date) {

		setTextField("date", date);
	}


	public void setFeatured(Integer featured) {

		mFeatured = featured;
	}


	public void setLink(String link) {

		setTextField("link", link);
	}

	public void setNews(boolean news) {

		mNews = news;
	}
	
	public void setPremium(Integer premium) {

		mPremium = premium;
	}

	public void setTags(String tags) {

		setTextField("tags", tags);
	}

	public void setThumb(String thumb) {

		setTextField("thumb", thumb);
	}

	public void setTitle(String title) {

		setTextField("title", title);
	}


	public void setUpdated(Date updated) {

		mUpdated = updated;
	}

	
	public void setVideo(String video) {

		setTextField("video", video);
	}
	
	

	public void setViewable(Boolean viewable) {

		mViewable = viewable;
	}


	public int compareTo(NewsArticleModel article2) { 

		// Featured articles come first: if only this one is featured the result is -1, and if only
		// the other is, 1; when both are featured the newer creation date wins, which expects both
		// dates to be set.
		if (mFeatured != null && mFeatured == 1) {
			
			if (article2.mFeatured != null && article2.mFeatured == 1) {

				return article2.mCreated.compareTo(mCreated);
			}
			else {
				return -1;        	
			}
		}
		else if (article2.mFeatured != null && article2.mFeatured == 1) {
			
			if (mFeatured != null && mFeatured == 1) {

				return article2.mCreated.compareTo(mCreated);
			}
			else {

				return 1;        	
			}
		}
		
		// Between unfeatured articles the newer one comes first: created at time 9 against 5, the
		// time-9 article gets a negative result; if either date is null they compare equal.
		if (mCreated != null && article2.mCreated != null) {

			return article2.mCreated.compareTo(mCreated);
		}
		else {

			return 0;
		}
	}	
	
	/**
	 * Needs a child with this name that is a TextDocumentObject; which names exist depends on the
	 * constructor used.
	 */
	private final String getTextField(String name) {

		TextDocumentObject tdo = (TextDocumentObject)findDocumentObject(name);
		return tdo.getText();
	}
	
	private final void setTextField(String name, String value) {

		TextDocumentObject tdo = (TextDocumentObject)findDocumentObject(name);
		tdo.setText(value);
	}
}
