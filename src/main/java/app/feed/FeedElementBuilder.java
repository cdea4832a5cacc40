/*
 * Builds a tree of element handlers that turns a feed XML document into model objects attached
 * under a root DocumentObject. The constructor picks one top-level handler by type: 5 for a view
 * of video items, 2 for schedules of events with banners, and anything else for news articles. The
 * handlers share the builder's fields as a cursor. A start callback creates the current article,
 * event, video or link, child text callbacks fill it, and the end callback adds it to root and
 * clears the field. Image and thumbnail text is routed through imageId and videoId, so such a
 * child works only after the element that set those ids has started.
 */
package app.feed;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.LinkModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.ScheduleModel;
import com.sellalin.trendtracker.model.ThumbnailModel;
import com.sellalin.trendtracker.model.VideoModel;

import app.xml.XmlElementParser;
import app.xml.XmlRootElementParser;

public class FeedElementBuilder extends XmlRootElementParser {
	
	/**
	 * Model that finished items are added to. The news and schedule handlers cast it to NewsModel
	 * or ScheduleModel, so its class must match the type passed to the constructor.
	 */
	DocumentObject root = null;
	
	/**
	 * Event being filled between the start and end of an event element; null outside one.
	 */
	EventModel event = null;
	/**
	 * Id of the image whose URLs are being filled. Text handlers find the ImageModel in the
	 * gallery by this id, and it is reset to 0 when the article gallery or an event image ends.
	 */
	long imageId 				= 0;
	/**
	 * Article being filled between the start and end of an article element; null outside one.
	 */
	NewsArticleModel article = null;
	/**
	 * Current videocontent item, built as a NewsArticleModel of kind video and attached to root
	 * when its element ends.
	 */
	NewsArticleModel video = null;
	/**
	 * Thumbnail chosen by the thumbnails start callback and read by the small and medium text
	 * handlers inside it.
	 */
	private ThumbnailModel currentThumbnail;
	/**
	 * Link built from the attributes of a link inside links; it is added to the article and
	 * cleared when that element ends.
	 */
	private LinkModel link = null;
	/**
	 * Set from the text of id inside videocontent and used to create and then find the thumb
	 * image; reset to 0 when thumb ends. Example: id 42 makes thumb add ImageModel(42) and write
	 * its URL to image 42.
	 */
	private long videoId = 0;

	/**
	 * Registers exactly one top-level handler. Root must already be the model the chosen handler
	 * expects, since the schedule handler casts it while being built.
	 */
	public FeedElementBuilder(DocumentObject root , int type) {
		this.root = root;
		if (type == 5) {
			addChild(buildViewHandler());
		} else if (type == 2) {
			addChild(buildScheduleHandler());
		}
		else{
			addChild(buildNewsHandler());
		}
	}

	/**
	 * Adds the finished video to root and clears the field so the next videocontent starts from a
	 * new object.
	 */
	private void attachVideo() {
		root.addChild(video);
		video = null;
	}
	
	private NewsArticleModel getArticle() {
		return article;
	}

	/**
	 * Unlike buildEventGalleryHandler, the size handlers are registered on gallery beside image
	 * rather than under it. Each writes to the image most recently started, found through imageId.
	 */
	private XmlElementParser buildGalleryHandler() {
		XmlElementParser galleryHandler = new XmlElementParser("gallery") {
			@Override
			public void onEndElement() {
				imageId = 0;
			}
		};
		
		XmlElementParser imageHandler = new XmlElementParser("image") {
			@Override
			public void onStartElement() {
				// The id is set after construction, and the size handlers rely on it to find this
				// image again with findDocumentObject.
				ImageModel imageModel = new ImageModel(0L);
				imageId = getLongAttribute("id");
				imageModel.setId(imageId);
				getArticle().getGallery().addChild(imageModel);
			}
		};
		
		XmlElementParser thumb = new XmlElementParser("image_thumb") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) getArticle().getGallery().findDocumentObject("image",imageId);
				model.setThumbImageUrl(txt);
			}
		};
		
		XmlElementParser xsmallHandler = new XmlElementParser("image_xsmall") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) getArticle().getGallery().findDocumentObject("image",imageId);
				// Blank xsmall text is skipped, so an empty element leaves the URL unset, while
				// the other sizes store their text as given.
				if (txt != null && txt.trim().length() > 0) {
					model.setXSmallImageUrl(txt);
				}
			}
		};
		
		XmlElementParser smallHandler = new XmlElementParser("image_small") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) getArticle().getGallery().findDocumentObject("image",imageId);
				model.setSmallImageUrl(txt);
			}
		};
		XmlElementParser largeHandler = new XmlElementParser("image_large") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) getArticle().getGallery().findDocumentObject("image",imageId);
				model.setLargeImageUrl(txt);
			}
		};
		XmlElementParser xlargeHandler = new XmlElementParser("image_xlarge") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) getArticle().getGallery().findDocumentObject("image",imageId);
				model.setXLargeImageUrl(txt);
			}
		};
		
		
		galleryHandler.addChild(thumb);
		galleryHandler.addChild(xsmallHandler);
		galleryHandler.addChild(smallHandler);
		galleryHandler.addChild(largeHandler);
		galleryHandler.addChild(xlargeHandler);
		galleryHandler.addChild(imageHandler);
		return galleryHandler;
	}
	
	/**
	 * Handles one article. The start callback creates a new model and copies the element's
	 * attributes, the children fill title, body, video, gallery and links, and the end callback
	 * adds the article to root.
	 */
	private XmlElementParser buildArticleHandler() {
		XmlElementParser articleElement = new XmlElementParser("article") {
			@Override
			public void onEndElement() {
				attachArticle();
			}
			@Override
			public void onStartElement() {
				// Must run before any getArticle call below, since getArticle only returns the
				// field, which would be null before the first article.
				createArticle();
				getArticle().setId(getLongAttribute("id"));
				getArticle().setCreated(getDateAttribute("created"));
				getArticle().setUpdated(getDateAttribute("updated"));
				getArticle().setActive(getBooleanAttribute("active"));
				getArticle().setViewable(getBooleanAttribute("viewable"));
				getArticle().setPremium(getIntAttribute("premium"));
				getArticle().setFeatured(getIntAttribute("featured"));
			}
		};
		XmlElementParser titleHandler = new XmlElementParser("title") {
			@Override
			public void onText(String title) {
				getArticle().setTitle(title);
			}
		};	
		
		XmlElementParser captionHandler = new XmlElementParser("caption") {
			@Override
			public void onText(String caption) {
				getArticle().setCaption(caption);
			}
		};	
		
		XmlElementParser bodyHandler = new XmlElementParser("body") {
			@Override
			public void onText(String body) {
				// adjust whitespace limit to one space anywhere
				// remove whitespace at the beginning of the body
				// remove carriage returns
				String p = body.replaceAll("\n", " ");
				// Example: a newline, two spaces, Hello, three spaces, world and a carriage return
				// become Hello world. Newlines turn to spaces, leading whitespace is dropped, the
				// run between the words shrinks to one space and the carriage return is removed.
				p = p.replaceAll("^\\s+", "");
				// The word boundaries mean only runs between two word characters shrink; a run
				// after punctuation or at the end of the text keeps its length.
				p = p.replaceAll("\\b\\s{2,}\\b", " ");
				p = p.replaceAll("\r", "");
				body = p;
				// don't add body with empty text
				if (body.length() == 0) {
					return;
				}
				getArticle().setBody(body);
			}
		};	
		
		XmlElementParser linkHandler = new XmlElementParser("link") {
			@Override
			public void onText(String link) {
				getArticle().setLink(link);
			}
		};	
		
		XmlElementParser tagsHandler = new XmlElementParser("tags") {
			@Override
			public void onText(String tagsString) {
				getArticle().setTags(tagsString);
			}
		};	
		
		articleElement.addChild(titleHandler);
		articleElement.addChild(captionHandler);
		articleElement.addChild(bodyHandler);
		articleElement.addChild(linkHandler);
		// Passing true makes the video handlers attach to, and look up, the video inside the
		// current article.
		articleElement.addChild(buildVideoInfoHandler(true));
		articleElement.addChild(tagsHandler);
		articleElement.addChild(buildGalleryHandler());
		// This link handler sits under links and reads attributes, separate from the article's own
		// link handler above, which stores its text.
		articleElement.addChild(buildLinksHandler());
		return articleElement;
		
	}

	private EventModel getEvent() {
		return this.event;
	}
	
	private XmlElementParser buildLinksHandler() {
		XmlElementParser linksElement = new XmlElementParser("links");
		XmlElementParser linkElement = new XmlElementParser("link") {
			@Override
			public void onEndElement() {
				// A link end without a built link is ignored. The field is cleared either way, so
				// a later link starts from nothing.
				if (link != null) {
					getArticle().addLinkModel(link);
				}
				link = null;
			}
			@Override
			public void onStartElement() {
				link = new LinkModel();
				link.setId(getLongAttribute("id"));
				link.setTitle(getStringAttribute("title"));
				link.setUrl(getStringAttribute("url"));
			}
		};
		linksElement.addChild(linkElement);
		return linksElement;
	}

	private XmlElementParser buildNewsHandler() {
		XmlElementParser newsElement = new XmlElementParser("news") {
			@Override
			public void onStartElement() {
				// Runs when news starts, so a root that is not a NewsModel fails here rather than
				// in the constructor.
				NewsModel newsModel = (NewsModel) root;
				// The first argument of replaceFirst is a regular expression, so its dot matches
				// any character.
				newsModel.setGalleryUrl(getStringAttribute("gallery_url").replaceFirst("mobile.c","m.f"));
				newsModel.setProgressiveUri(getStringAttribute("progressive_uri"));
				newsModel.setVideosUrl(getStringAttribute("videos_url"));
				newsModel.setVideoThumbUri(getStringAttribute("video_thumb_uri"));
				try {
					newsModel.setTotalArticlesAvailable(getIntAttribute("total"));
				} catch (Exception e) {
					// the total attribute may be missing
				}
			}
		};
		newsElement.addChild(buildArticleHandler());
		return newsElement;
	}
	
	/**
	 * Fills the current event's gallery. Here the size, caption and tag handlers sit under image,
	 * and imageId is reset as each image ends.
	 */
	private XmlElementParser buildEventGalleryHandler() {
		XmlElementParser galleryHandler = new XmlElementParser("gallery");
		XmlElementParser imageHandler = new XmlElementParser("image") {
			@Override
			public void onEndElement() {
				imageId = 0;
			}
			@Override
			public void onStartElement() {
				ImageModel imageModel = new ImageModel(0L);
				imageId = getLongAttribute("id");
				imageModel.setId(imageId);
				// Reads the event field directly, so this requires an event element to have
				// started.
				event.getGallery().addChild(imageModel);
			}
		};
		XmlElementParser thumb = new XmlElementParser("image_thumb") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) event.getGallery().findDocumentObject("image",imageId);
				model.setThumbImageUrl(txt);
			}
		};
		XmlElementParser xsmallHandler = new XmlElementParser("image_xsmall") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) event.getGallery().findDocumentObject("image",imageId);
				if (txt != null && txt.trim().length() > 0) {
					model.setXSmallImageUrl(txt);
				}
			}
		};
		XmlElementParser smallHandler = new XmlElementParser("image_small") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) event.getGallery().findDocumentObject("image",imageId);
				model.setSmallImageUrl(txt);
			}
		};
		XmlElementParser largeHandler = new XmlElementParser("image_large") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) event.getGallery().findDocumentObject("image",imageId);
				model.setLargeImageUrl(txt);
			}
		};
		XmlElementParser xlargeHandler = new XmlElementParser("image_xlarge") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) event.getGallery().findDocumentObject("image",imageId);
				model.setXLargeImageUrl(txt);
			}
		};
		XmlElementParser caption = new XmlElementParser("caption") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) event.getGallery().findDocumentObject("image",imageId);
				model.setCaption(txt);
			}
		};
		
		XmlElementParser tags = new XmlElementParser("image_tags") {
			@Override
			public void onText(String txt) {
				ImageModel model = (ImageModel) event.getGallery().findDocumentObject("image",imageId);
				model.setTags(txt);
			}
		};
		
		imageHandler.addChild(thumb);
		imageHandler.addChild(xsmallHandler);
		imageHandler.addChild(smallHandler);
		imageHandler.addChild(largeHandler);
		imageHandler.addChild(xlargeHandler);
		imageHandler.addChild(caption);
		imageHandler.addChild(tags);
		
		
		galleryHandler.addChild(imageHandler);
		
		return galleryHandler;
	}

	private XmlElementParser buildScheduleHandler() {

		// Cast at build time, so a root that is not a ScheduleModel makes the constructor throw.
		final ScheduleModel scheduleModel = (ScheduleModel) root;
		
		XmlElementParser schedulesElement = new XmlElementParser("schedules") {
			@Override
			public void onStartElement() {
				String url = getStringAttribute("gallery_url").replaceFirst("mobile.c","m.f");
				scheduleModel.setGalleryUrl(url);
				// The video URL is videos_url followed by progressive_uri, then rewritten like the
				// gallery URL; for example, a and b give ab before the rewrite.
				url = getStringAttribute("videos_url") + getStringAttribute("progressive_uri");
				url = url.replaceFirst("mobile.c", "m.f");
				scheduleModel.setVideoUrl(url);
				Integer total = getIntAttribute("total_count");
				scheduleModel.setTotalCount(total);
			}

		};
		
		// The start callback copies the schedule-wide gallery and video URLs into the new event,
		// so the schedules start must have run first; the end callback adds the event to root.
		XmlElementParser eventElement = new XmlElementParser("event") {
			@Override
			public void onEndElement() {
				attachEvent();
			}
			
			@Override
			public void onStartElement() {
				createEvent();
				getEvent().setId(getLongAttribute("id"));
				getEvent().setUpdatedDate(getDateAttribute("updated"));
				getEvent().setEventType(getStringAttribute("event_type"));
				getEvent().setGalleryUrl(scheduleModel.getGalleryUrl());
				getEvent().setVideoUrl(scheduleModel.getVideoUrl());
			}
		};
		
		//
		// handlers
		//
		
		XmlElementParser titleHandler = new XmlElementParser("title") {
			@Override
			public void onText(String title) {
				event.setTitle(title);
			}
		};	
		
		XmlElementParser venueHandler = new XmlElementParser("venue") {
			@Override
			public void onText(String venue) {
				event.setVenue(venue);
			}
		};
		
		XmlElementParser startDateHandler = new XmlElementParser("start_date") {
			@Override
			public void onText(String date) {
				// parseDate converts the element text, and the end date uses the same conversion.
				event.setStartDate(parseDate(date));
			}
		};
		
		XmlElementParser endDateHandler = new XmlElementParser("end_date") {
			@Override
			public void onText(String date) {
				event.setEndDate(parseDate(date));
			}
		};
		
		XmlElementParser designerHandler = new XmlElementParser("designer_name") {
			@Override
			public void onText(String designerName) {
				event.setDesigner(designerName);
			}
		};	
		
		XmlElementParser captionHandler = new XmlElementParser("caption") {
			@Override
			public void onText(String caption) {
				event.setCaption(caption);
			}
		};	
		
		XmlElementParser extraHandler = new XmlElementParser("extra") {
			@Override
			public void onText(String extra) {
				event.setExtra(extra);
			}
		};
		
		XmlElementParser seasonHandler = new XmlElementParser("season") {
			@Override
			public void onStartElement() {
				// The season id comes from the attribute at start and its title from the text.
				event.setSeasonId(getLongAttribute("id"));
			}
			@Override
			public void onText(String season) {
				event.setSeasonTitle(season);
			}
		};	
		
		
		
		eventElement.addChild(titleHandler);
		eventElement.addChild(venueHandler);
		eventElement.addChild(startDateHandler);
		eventElement.addChild(endDateHandler);
		eventElement.addChild(designerHandler);
		eventElement.addChild(seasonHandler);
		eventElement.addChild(captionHandler);
		eventElement.addChild(buildAddressHandler());
		eventElement.addChild(buildEventGalleryHandler());
		// Passing false makes the video handlers work on the current event, and its path handler
		// extends the event's video URL.
		eventElement.addChild(buildVideoInfoHandler(false));
		eventElement.addChild(extraHandler);
				
		schedulesElement.addChild(eventElement);
		// Banners are a sibling of event, so banner data goes to the schedule model, not to an
		// event.
		schedulesElement.addChild(buildBannersHandler(scheduleModel));
		
		
		return schedulesElement;
	}
	
	private void attachEvent() {
		// Adds the finished event to root and clears the field for the next event.
		root.addChild(getEvent());
		event = null;
	}
	
	private void attachArticle() {
		// Adds the finished article to root and clears the field for the next article.
		root.addChild(getArticle());
		article = null;
	}	 
	
	private NewsArticleModel getVideo() {
		return video;
	}
	
	/**
	 * Handles one videocontent item. The start callback creates the model, id, name, date and
	 * video fill it, thumb adds its image, and the end callback adds it to root.
	 */
	private XmlElementParser buildVideoHandler() {
		XmlElementParser videoElement = new XmlElementParser("videocontent") {
			@Override
			public void onEndElement() {
				attachVideo();
			}
			
			@Override
			public void onStartElement() {
				createVideo();
			}
		};
		
		
		XmlElementParser idHandler = new XmlElementParser("id") {
			@Override
			public void onText(String id) {
				// The text is trimmed and parsed as a long, so non-numeric id text throws
				// NumberFormatException. Id must precede thumb, which reads videoId.
				videoId = Long.parseLong(id.trim());
				getVideo().setId(videoId);
			}
		};
		
		XmlElementParser nameHandler = new XmlElementParser("name") {
			@Override
			public void onText(String name) {
				getVideo().setTitle(name);
			}
		};
		
		XmlElementParser dateHandler = new XmlElementParser("date") {
			@Override
			public void onText(String date) {
				getVideo().setDate(date);
			}
		};
		
		XmlElementParser videoHandler = new XmlElementParser("video") {
			@Override
			public void onText(String videoUrl) {
				getVideo().setVideo(videoUrl);
			}
		};
		
		videoElement.addChild(idHandler);
		videoElement.addChild(nameHandler);
		videoElement.addChild(dateHandler);
		videoElement.addChild(videoHandler);
		videoElement.addChild(buildThumbHandler());
		
		return videoElement;
	}
	
	private XmlElementParser buildThumbHandler() {
		return new XmlElementParser("thumb") {
			@Override
			public void onStartElement() {
				// Created with the current videoId so the text callback below can find it by that
				// id before thumb's end resets it.
				ImageModel model = new ImageModel(videoId);
				getVideo().getGallery().addChild(model);
			}
			
			@Override
			public void onEndElement() {
				videoId = 0;
			}
			
			@Override
			public void onText(String txt) {
				((ImageModel) getVideo().getGallery().findDocumentObject("image",videoId)).setThumbImageUrl(txt);
				
			}
		};
	}
	
	private XmlElementParser buildViewHandler() {
		// View only groups videocontent elements; its start callback does nothing.
		XmlElementParser viewElement = new XmlElementParser("view") {
			
			@Override
			public void onStartElement() {
			}
		};
		
		viewElement.addChild(buildVideoHandler());
		
		return viewElement;
	}
	
	private XmlElementParser buildThumbnailsHandler(final boolean fromArticle) {
		XmlElementParser thumbnailsElement = new XmlElementParser("thumbnails") {
			
			@Override
			public void onStartElement() {
				// The video is looked up inside the article or event, so the path element that
				// creates the VideoModel must come before thumbnails.
				DocumentObject parent = fromArticle ? getArticle().findDocumentObject("video") : event.findDocumentObject("video");
				VideoModel video = (VideoModel)parent;
				// An existing thumbnail is reused, so a second thumbnails element under the same
				// video overwrites its path, small and medium values.
				if(!video.hasThumbnail())
				{
					video.setThumbnailModel(new ThumbnailModel());
				}
				currentThumbnail = video.getThumbnailModel();
				currentThumbnail.setPath(getStringAttribute("path"));
			}
		};
		
		XmlElementParser smallElement = new XmlElementParser("small") {
			@Override
			public void onText(String newsThumbnailSmall) {
				// Null text is skipped; other text is trimmed before it is stored.
				if(newsThumbnailSmall != null)
					currentThumbnail.setSmall(newsThumbnailSmall.trim());
			}
		};
		
		XmlElementParser mediumElement = new XmlElementParser("medium") {
			@Override
			public void onText(String newsThumbnailMedium) {
				if(newsThumbnailMedium != null)
					currentThumbnail.setMedium(newsThumbnailMedium.trim());
			}
		};
		
		thumbnailsElement.addChild(smallElement);
		thumbnailsElement.addChild(mediumElement);
		
		return thumbnailsElement;
	}
	
	private void createEvent() {
		event = new EventModel();
	}
	
	
	private void createArticle() {
		article = new NewsArticleModel();
	}
	
	private void createVideo(){
		// Made with kind video; attachVideo later adds it to root.
		video = new NewsArticleModel("video");
	}
	
	/**
	 * Each address child writes one field into the current event's address object, so these
	 * handlers only work inside an event.
	 */
	private XmlElementParser buildAddressHandler() {
		XmlElementParser addressElement = new XmlElementParser("address");
		
		XmlElementParser address1Ele = new XmlElementParser("address1") {
			@Override
			public void onText(String address1) {
				event.getAddress().setAddress1(address1);
			}
		};
		
		XmlElementParser address2Ele = new XmlElementParser("address2") {
			@Override
			public void onText(String address2) {
				event.getAddress().setAddress2(address2);
			}
		};
		
		XmlElementParser address3Ele = new XmlElementParser("address3") {
			@Override
			public void onText(String address3) {
				event.getAddress().setAddress3(address3);
			}
		};
		
		XmlElementParser cityEle = new XmlElementParser("city") {
			@Override
			public void onText(String city) {
				event.getAddress().setCity(city);
			}
		};
		
		XmlElementParser countryEle = new XmlElementParser("country") {
			@Override
			public void onText(String country) {
				event.getAddress().setCountry(country);
			}
		};
		
		XmlElementParser zipEle = new XmlElementParser("zipcode") {
			@Override
			public void onText(String zip) {
				event.getAddress().setZipCode(zip);
			}
		};
		
		XmlElementParser phoneEle = new XmlElementParser("phone") {
			@Override
			public void onText(String phone) {
				event.getAddress().setPhone(phone);
			}
		};
		
		
		
		
		addressElement.addChild(address1Ele);
		addressElement.addChild(address2Ele);
		addressElement.addChild(address3Ele);
		addressElement.addChild(cityEle);
		addressElement.addChild(countryEle);
		addressElement.addChild(zipEle);
		addressElement.addChild(phoneEle);
		
		return addressElement;
	}
	
	/**
	 * Each banner overwrites the single set of banner fields on the schedule model, so with
	 * several banners the last one's values remain.
	 */
	private XmlElementParser buildBannersHandler(final ScheduleModel scheduleModel) {
		XmlElementParser bannersElement = new  XmlElementParser("banners") {
			@Override
			public void onStartElement() {
				scheduleModel.setBannersPath(getStringAttribute("path"));
			}
		};
		
		XmlElementParser bannerElement = new XmlElementParser("banner") {
			@Override
			public void onStartElement() {
				scheduleModel.setBannerFileName(getStringAttribute("filename"));
				scheduleModel.setBannerClickUrl(getStringAttribute("url"));
				scheduleModel.setBannerCreatedDate(getStringAttribute("created"));
			}
		};
		
		bannersElement.addChild(bannerElement);
		
		return bannersElement;
	}
	
	/**
	 * Handles a video element for an article (fromArticle true) or an event (false). Path creates
	 * the VideoModel, and the other children find it again with findDocumentObject on video.
	 */
	private XmlElementParser buildVideoInfoHandler(final boolean fromArticle) {
		XmlElementParser videoElement = new XmlElementParser("video") {
			@Override
			public void onStartElement() {
			}
		};
		
		XmlElementParser pathHandler = new XmlElementParser("path") {
			@Override
			public void onText(String path) {
				// A new VideoModel is made for each path text, so path must come before caption,
				// the dates and thumbnails.
				VideoModel videoModel = new VideoModel();
				videoModel.setVideoPath(path);
				if (fromArticle) {
					getArticle().addChild(videoModel);
				} else {
					event.addChild(videoModel);
					// For events the path is appended to the event's video URL, which the event
					// start set from the schedule; for example, schedule URL s and path p give sp.
					event.setVideoUrl(event.getVideoUrl() + videoModel.getVideoPath()); 
				}
			}
		};
		
		XmlElementParser captionHandler = new XmlElementParser("caption") {
			@Override
			public void onText(String caption) {
				DocumentObject parent = fromArticle ? getArticle().findDocumentObject("video") : event.findDocumentObject("video");
				((VideoModel) parent).setCaption(caption);
			}
		};
		
		XmlElementParser displayDateHandler = new XmlElementParser("display_date") {
			@Override
			public void onText(String displayDate) {
				DocumentObject parent = fromArticle ? getArticle().findDocumentObject("video") : event.findDocumentObject("video");
				((VideoModel) parent).setDisplayDate(displayDate);
			}
		};
		
		XmlElementParser uploadDateHandler = new XmlElementParser("uploaded_date") {
			@Override
			public void onText(String uploadDate) {
				DocumentObject parent = fromArticle ? getArticle().findDocumentObject("video") : event.findDocumentObject("video");
				((VideoModel) parent).setUploadDate(uploadDate);
			}
		};
		
		XmlElementParser thumbnailsHandler = new XmlElementParser("thumbnails") {
			@Override
			public void onText(String caption) {
				DocumentObject parent = fromArticle ? getArticle().findDocumentObject("video") : event.findDocumentObject("video");
				VideoModel video = (VideoModel) parent;
			}
		};
		
		videoElement.addChild(pathHandler);
		videoElement.addChild(captionHandler);
		videoElement.addChild(displayDateHandler);
		videoElement.addChild(uploadDateHandler);
		// Thumbnails are handled by the separate builder, which keeps the current thumbnail in
		// currentThumbnail.
		videoElement.addChild(buildThumbnailsHandler(fromArticle));
		
		return videoElement;
	}

}
