/*
 * Builds a LandingPageModel from a feed by wiring a tree of XmlElementParser callbacks under a
 * root parser named mixed. The news and trends sections fill NewsModel article lists, and the
 * galleries and videos sections fill ScheduleModel event lists. Articles and events in turn
 * collect images, videos, thumbnails, links, addresses and banners. The nested handlers share the
 * fields below as the objects currently being built: a start callback creates a model, child text
 * callbacks write into it, and the end callback attaches it to its parent. Child callbacks
 * therefore depend on their enclosing element having started first.
 */
package app.feed;

import app.xml.XmlElementParser;
import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.LandingPageModel;
import com.sellalin.trendtracker.model.LinkModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.ScheduleModel;
import com.sellalin.trendtracker.model.ThumbnailModel;
import com.sellalin.trendtracker.model.VideoModel;

import java.util.Date;

public class LandingPageHandler extends XmlElementParser {
	/**
	 * Section being filled by the news or trends handler; both write this same field, and each
	 * article end callback appends to whichever section started last.
	 */
	private NewsModel newsModel;
	/**
	 * Schedule for the galleries or videos section; it is assigned at each section start and never
	 * reset to null, so later events and banners keep writing to the last one started.
	 */
	private ScheduleModel scheduleModel;
	/**
	 * Article under construction; it is null between articles, so article child callbacks require
	 * an open article element.
	 */
	private NewsArticleModel articleModel;
	/**
	 * Event under construction, created at event start and cleared at event end; the event-side
	 * video, gallery, address and thumbnail callbacks write into it.
	 */
	private EventModel eventModel;
	/**
	 * Thumbnail set of the video most recently reached by a thumbnails element; the small and
	 * medium callbacks write into it.
	 */
	private ThumbnailModel thumbnailModel;
	/**
	 * Link created at a link start inside links and attached to the current article at its end.
	 */
	private LinkModel linkModel = null;
	/**
	 * Id that the image size callbacks use to find their image in the current gallery; it is reset
	 * to 0 when an article gallery ends or when an event image ends.
	 */
	private long currentImageId = 0;
	/**
	 * Target that the section end callbacks and the root start callback populate.
	 */
	private LandingPageModel landingPage;

	public LandingPageHandler(LandingPageModel landingPage) {

		// The root element handled here is named mixed, and the four section parsers are
		// registered as its children.
		super("mixed");
		this.landingPage = landingPage;

		this.addChild(newsHandler());
		this.addChild(trendsHandler());
		// One builder serves both schedule sections; the name decides which landing page slot
		// receives the finished schedule.
		this.addChild(scheduleHandler("galleries"));
		this.addChild(scheduleHandler("videos"));

	}

	/**
	 * Builds the parser for one schedule section together with its event subtree. The anonymous
	 * callbacks capture the name, both for the schedule's label, for example landing_videos, and
	 * for routing the finished model at section end. Event child elements write into eventModel,
	 * and banners sit beside the events and write into the same schedule.
	 */
	private XmlElementParser scheduleHandler(String name) {
		XmlElementParser scheduleParser = new XmlElementParser(name) {
			@Override
			public void onEndElement() {

				// The constructor passes only galleries and videos, so one of these branches runs;
				// the comparison ignores case.
				if (name.equalsIgnoreCase("galleries"))
					landingPage.setScheduleModel(scheduleModel);
				else if (name.equalsIgnoreCase("videos"))
					landingPage.setVideosModel(scheduleModel);
			}

			@Override
			public void onStartElement() {
				// Replaces any schedule left from an earlier section, so the events that follow
				// attach to this one.
				scheduleModel = new ScheduleModel("landing_" + name);
				String galleryUrl = getStringAttribute("gallery_url");
				// replaceFirst takes a regular expression, so the dot in the pattern matches any
				// single character, and only the first match is rewritten.
				galleryUrl = galleryUrl.replaceFirst("mobile.c", "m.f");
				scheduleModel.setGalleryUrl(galleryUrl);
				String videoUrl = getStringAttribute("videos_url");
				// The video base is the two attributes joined, e.g. videos_url A and
				// progressive_uri B give AB, before the same host rewrite runs.
				videoUrl += getStringAttribute("progressive_uri");
				videoUrl = videoUrl.replaceFirst("mobile.c", "m.f");
				scheduleModel.setVideoUrl(videoUrl);
				Integer count = getIntAttribute("total_count");
				scheduleModel.setTotalCount(count);
			}
		};

		XmlElementParser eventParser = new XmlElementParser("event") {
			@Override
			public void onEndElement() {
				// An event is kept only when a schedule exists; eventModel is cleared either way,
				// which ends that event's lifetime.
				if (scheduleModel != null && eventModel != null)
					scheduleModel.addChild(eventModel);
				eventModel = null;
			}

			@Override
			public void onStartElement() {
				eventModel = new EventModel();
				eventModel.setId(getLongAttribute("id"));
				eventModel.setUpdatedDate(getDateAttribute("updated"));
				eventModel.setEventType(getStringAttribute("event_type"));

				// Each event inherits the section's gallery and video base URLs; a later video
				// path element overwrites the video URL with one built from the landing page
				// attributes.
				if (scheduleModel != null) {
					eventModel.setGalleryUrl(scheduleModel.getGalleryUrl());
					eventModel.setVideoUrl(scheduleModel.getVideoUrl());
				} else {
					// Outside a section the landing page videos_url from the root element is
					// used, so the root start must run first.
					eventModel.setVideoUrl(landingPage.getVideosUrl());
				}
			}
		};

		XmlElementParser titleParser = new XmlElementParser("title") {
			@Override
			public void onText(String text) {
				eventModel.setTitle(text);
			}
		};
		XmlElementParser venueParser = new XmlElementParser("venue") {
			@Override
			public void onText(String text) {
				eventModel.setVenue(text);
			}
		};
		XmlElementParser startDateParser = new XmlElementParser("start_date") {
			@Override
			public void onText(String text) {
				Date date = parseDate(text);
				eventModel.setStartDate(date);
			}
		};
		XmlElementParser endDateParser = new XmlElementParser("end_date") {
			@Override
			public void onText(String text) {
				Date date = parseDate(text);
				eventModel.setEndDate(date);
			}
		};
		XmlElementParser designerParser = new XmlElementParser("designer_name") {
			@Override
			public void onText(String text) {
				eventModel.setDesigner(text);
			}
		};
		XmlElementParser captionParser = new XmlElementParser("caption") {
			@Override
			public void onText(String text) {
				eventModel.setCaption(text);
			}
		};
		XmlElementParser extraParser = new XmlElementParser("extra") {
			@Override
			public void onText(String text) {
				eventModel.setExtra(text);
			}
		};
		XmlElementParser seasonParser = new XmlElementParser("season") {
			@Override
			public void onStartElement() {
				// The season id comes from the element's attribute and the season title from its
				// text, both stored on the current event.
				eventModel.setSeasonId(getLongAttribute("id"));
			}

			@Override
			public void onText(String text) {
				eventModel.setSeasonTitle(text);
			}
		};

		eventParser.addChild(titleParser);
		eventParser.addChild(venueParser);
		eventParser.addChild(startDateParser);
		eventParser.addChild(endDateParser);
		eventParser.addChild(designerParser);
		eventParser.addChild(seasonParser);
		eventParser.addChild(captionParser);
		// The address, gallery and video subtrees come from shared builders; videoHandler(false)
		// makes the video callbacks target eventModel instead of articleModel.
		eventParser.addChild(addressHandler());
		eventParser.addChild(eventGalleryHandler());
		eventParser.addChild(videoHandler(false));
		eventParser.addChild(extraParser);

		scheduleParser.addChild(eventParser);
		// Banners are registered beside events inside the section and write into the same
		// scheduleModel.
		scheduleParser.addChild(bannersHandler());

		return scheduleParser;
	}

	/**
	 * Article gallery parser: each galleryimage start adds an image with its id to the current
	 * article's gallery and records that id in currentImageId. The size elements are registered on
	 * gallery, beside galleryimage, so each size text goes to the image whose galleryimage start
	 * came most recently. The id is reset to 0 only when the whole gallery ends.
	 */
	private XmlElementParser galleryHandler() {

		XmlElementParser galleryParser = new XmlElementParser("gallery") {
			@Override
			public void onEndElement() {
				currentImageId = 0l;
			}
		};

		XmlElementParser galleryImageParser = new XmlElementParser(
				"galleryimage") {
			@Override
			public void onStartElement() {
				DocumentObject imageModel = new ImageModel(0L);
				currentImageId = getLongAttribute("id");
				imageModel.setId(currentImageId);
				articleModel.getGallery().addChild(imageModel);
			}
		};

		XmlElementParser imageThumbParser = new XmlElementParser("image_thumb") {
			@Override
			public void onText(String text) {
				// The image is looked up by the recorded id; a null result, such as when no image
				// has been added yet, leaves the gallery unchanged.
				ImageModel image = (ImageModel) articleModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setThumbImageUrl(text);
			}
		};

		XmlElementParser imageXSmallParser = new XmlElementParser(
				"image_xsmall") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) articleModel.getGallery()
						.findDocumentObject("image", currentImageId);
				// This branch tests the text rather than the lookup result: blank or
				// whitespace-only text is skipped, and otherwise the URL is set on the image
				// found.
				if (text != null && text.trim().length() > 0)
					image.setXSmallImageUrl(text);
			}
		};

		XmlElementParser imageSmallParser = new XmlElementParser("image_small") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) articleModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setSmallImageUrl(text);
			}
		};

		XmlElementParser imageLargeParser = new XmlElementParser("image_large") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) articleModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setLargeImageUrl(text);
			}
		};

		XmlElementParser imageXLargeParser = new XmlElementParser(
				"image_xlarge") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) articleModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setXLargeImageUrl(text);
			}
		};

		galleryParser.addChild(imageThumbParser);
		galleryParser.addChild(imageXSmallParser);
		galleryParser.addChild(imageSmallParser);
		galleryParser.addChild(imageLargeParser);
		galleryParser.addChild(imageXLargeParser);
		galleryParser.addChild(galleryImageParser);

		return galleryParser;
	}

	/**
	 * Builds the article subtree. The start callback creates a NewsArticleModel from the element's
	 * attributes, and the children fill its title, caption, body, tags, videos, gallery and links.
	 * The end callback appends it to newsModel, which is the news or trends section, whichever
	 * started last.
	 */
	private XmlElementParser articleHandler() {
		XmlElementParser articleParser = new XmlElementParser("article") {
			@Override
			public void onEndElement() {
				// Appending and then clearing keeps one model per article element, so the next
				// article starts from a fresh model.
				if (articleModel != null)
					newsModel.addChild(articleModel);
				articleModel = null;
			}

			@Override
			public void onStartElement() {
				articleModel = new NewsArticleModel();
				articleModel.setId(getLongAttribute("id"));
				articleModel.setCreated(getDateAttribute("created"));
				articleModel.setUpdated(getDateAttribute("updated"));
				articleModel.setActive(getBooleanAttribute("active"));
				articleModel.setViewable(getBooleanAttribute("viewable"));
				articleModel.setPremium(getIntAttribute("premium"));
				articleModel.setFeatured(getIntAttribute("featured"));
			}
		};

		XmlElementParser titleParser = new XmlElementParser("title") {
			@Override
			public void onText(String text) {
				articleModel.setTitle(text);
			}
		};
		XmlElementParser captionParser = new XmlElementParser("caption") {
			@Override
			public void onText(String text) {
				articleModel.setCaption(text);
			}
		};
		XmlElementParser bodyParser = new XmlElementParser("body") {
			@Override
			public void onText(String text) {
				// Normalizes the body text. For example, "\n  Hello   world\r" becomes "   Hello
				// world\r" once newlines turn into spaces. It becomes "Hello   world\r" once
				// leading whitespace is removed, "Hello world\r" once runs of two or more
				// whitespace characters between word boundaries collapse to one space, and "Hello
				// world" once carriage returns are removed.
				String body = text.replaceAll("\n", " ");
				body = body.replaceAll("^\\s+", "");
				body = body.replaceAll("\\b\\s{2,}\\b", " ");
				body = body.replaceAll("\r", "");
				// Text that normalizes to an empty string is ignored, and the article's body is
				// not set from it.
				if (body.length() == 0)
					return;
				articleModel.setBody(body);
			}
		};
		XmlElementParser linkParser = new XmlElementParser("link") {
			@Override
			public void onText(String text) {
				articleModel.setLink(text);
			}
		};
		XmlElementParser tagsParser = new XmlElementParser("tags") {
			@Override
			public void onText(String text) {
				articleModel.setTags(text);
			}
		};

		articleParser.addChild(titleParser);
		articleParser.addChild(captionParser);
		articleParser.addChild(bodyParser);
		// Passing true routes the video callbacks to articleModel.
		articleParser.addChild(videoHandler(true));
		articleParser.addChild(tagsParser);
		articleParser.addChild(galleryHandler());
		articleParser.addChild(linksHandler());

		return articleParser;
	}

	/**
	 * Parses a links container whose link children carry id, title and url attributes; each link
	 * is built at its start and added to the current article at its end.
	 */
	private XmlElementParser linksHandler() {
		XmlElementParser linkParser = new XmlElementParser("links");

		XmlElementParser link = new XmlElementParser("link") {
			@Override
			public void onEndElement() {
				if (linkModel != null)
					articleModel.addLinkModel(linkModel);
				linkModel = null;
			}

			@Override
			public void onStartElement() {
				linkModel = new LinkModel();
				linkModel.setId(getLongAttribute("id"));
				linkModel.setTitle(getStringAttribute("title"));
				linkModel.setUrl(getStringAttribute("url"));
			}
		};

		linkParser.addChild(link);

		return linkParser;

	}

	private XmlElementParser newsHandler() {
		XmlElementParser newsParser = new XmlElementParser("news") {
			@Override
			public void onEndElement() {
				// Hands over the section built since the matching start; newsModel keeps pointing
				// at it until the trends start or the next news start replaces it.
				landingPage.setNewsModel(newsModel);
			}

			@Override
			public void onStartElement() {
				// Creates the section's model with the label landing_news; every article that ends
				// inside this element is appended to it.
				newsModel = new NewsModel("landing_news");
				String galleryUrl = getStringAttribute("gallery_url");
				galleryUrl = galleryUrl.replaceFirst("mobile.c", "m.f");
				newsModel.setGalleryUrl(galleryUrl);
				newsModel.setProgressiveUri(getStringAttribute("progressive_uri"));
				newsModel.setVideosUrl(getStringAttribute("videos_url"));
				newsModel.setVideoThumbUri(getStringAttribute("video_thumb_uri"));

				// Any exception raised while reading or storing total is discarded, so the
				// attributes already set stay on the section and the callback returns normally.
				try {
					newsModel.setTotalArticlesAvailable(getIntAttribute("total"));
				} catch (Exception e) {
				}

			}
		};

		newsParser.addChild(articleHandler());

		return newsParser;
	}

	/**
	 * Event gallery parser: each image element adds an ImageModel to the current event's gallery
	 * and records its id. Unlike the article gallery, the size, caption and tag elements are
	 * children of image, and currentImageId is reset when each image ends. Each text is therefore
	 * matched to its own enclosing image.
	 */
	private XmlElementParser eventGalleryHandler() {

		XmlElementParser galleryParser = new XmlElementParser("gallery");

		XmlElementParser galleryImageParser = new XmlElementParser("image") {
			@Override
			public void onEndElement() {
				currentImageId = 0l;
			}

			@Override
			public void onStartElement() {
				DocumentObject imageModel = new ImageModel(0L);
				currentImageId = getLongAttribute("id");
				imageModel.setId(currentImageId);
				eventModel.getGallery().addChild(imageModel);
			}
		};

		XmlElementParser imageThumbParser = new XmlElementParser("image_thumb") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) eventModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setThumbImageUrl(text);
			}
		};

		XmlElementParser imageXSmallParser = new XmlElementParser(
				"image_xsmall") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) eventModel.getGallery()
						.findDocumentObject("image", currentImageId);
				// As in the article gallery, this branch checks the text rather than the lookup;
				// blank text is skipped.
				if (text != null && text.trim().length() > 0)
					image.setXSmallImageUrl(text);
			}
		};

		XmlElementParser imageSmallParser = new XmlElementParser("image_small") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) eventModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setSmallImageUrl(text);
			}
		};

		XmlElementParser imageLargeParser = new XmlElementParser("image_large") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) eventModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setLargeImageUrl(text);
			}
		};

		XmlElementParser imageXLargeParser = new XmlElementParser(
				"image_xlarge") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) eventModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setXLargeImageUrl(text);
			}
		};

		XmlElementParser captionParser = new XmlElementParser("caption") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) eventModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setCaption(text);
			}
		};

		XmlElementParser imageTagsParser = new XmlElementParser("image_tags") {
			@Override
			public void onText(String text) {
				ImageModel image = (ImageModel) eventModel.getGallery()
						.findDocumentObject("image", currentImageId);
				if (image != null)
					image.setTags(text);
			}
		};

		galleryImageParser.addChild(imageThumbParser);
		galleryImageParser.addChild(imageXSmallParser);
		galleryImageParser.addChild(imageSmallParser);
		galleryImageParser.addChild(imageLargeParser);
		galleryImageParser.addChild(imageXLargeParser);
		galleryImageParser.addChild(captionParser);
		galleryImageParser.addChild(imageTagsParser);
		galleryParser.addChild(galleryImageParser);

		return galleryParser;
	}

	private XmlElementParser trendsHandler() {
		XmlElementParser trendsParser = new XmlElementParser("trends") {
			@Override
			public void onEndElement() {
				// newsModel holds the trends model created at this element's start, since both
				// sections share the field; the result goes to the trends slot.
				landingPage.setTrendsModel(newsModel);
			}

			@Override
			public void onStartElement() {
				// Articles that end inside this element are appended to this model rather than to
				// the news section.
				newsModel = new NewsModel("landing_trends");
				String galleryUrl = getStringAttribute("gallery_url");
				galleryUrl = galleryUrl.replaceFirst("mobile.c", "m.f");
				newsModel.setGalleryUrl(galleryUrl);
				newsModel.setProgressiveUri(getStringAttribute("progressive_uri"));
				newsModel.setVideosUrl(getStringAttribute("videos_url"));
				newsModel.setVideoThumbUri(getStringAttribute("video_thumb_uri"));

				try {
					newsModel.setTotalArticlesAvailable(getIntAttribute("total"));
				} catch (Exception e) {
				}

			}
		};

		trendsParser.addChild(articleHandler());

		return trendsParser;
	}

	/**
	 * Parses a video's thumbnails block. The start callback finds the video already attached to
	 * the current article or event, depending on isArticle. It gives that video a ThumbnailModel
	 * if it has none and stores the model in thumbnailModel for the small and medium callbacks. A
	 * path element must therefore have added the video before thumbnails starts.
	 */
	private XmlElementParser thumbnailsHandler(final boolean isArticle) {
		XmlElementParser thumbnailsParser = new XmlElementParser("thumbnails") {

			@Override
			public void onStartElement() {
				VideoModel videoModel;
				if (isArticle)
					videoModel = (VideoModel) articleModel
							.findDocumentObject("video");
				else
					videoModel = (VideoModel) eventModel
							.findDocumentObject("video");

				// An existing ThumbnailModel is kept, so repeated thumbnails blocks on one video
				// write into the same object.
				if (videoModel.hasThumbnail() == false)
					videoModel.setThumbnailModel(new ThumbnailModel());
				thumbnailModel = videoModel.getThumbnailModel();
				thumbnailModel.setPath(getStringAttribute("path"));
			}
		};

		XmlElementParser smallParser = new XmlElementParser("small") {
			@Override
			public void onText(String text) {
				// Null text is skipped; otherwise surrounding whitespace is trimmed before the
				// value is stored.
				if (text != null)
					thumbnailModel.setSmall(text.trim());
			}
		};
		XmlElementParser mediumParser = new XmlElementParser("medium") {
			@Override
			public void onText(String text) {
				if (text != null)
					thumbnailModel.setMedium(text.trim());
			}
		};

		thumbnailsParser.addChild(smallParser);
		thumbnailsParser.addChild(mediumParser);

		return thumbnailsParser;
	}

	@Override
	public void onStartElement() {
		landingPage.setVideosUrl(getStringAttribute("videos_url"));
		landingPage.setIphoneUri(getStringAttribute("iphone_uri"));
		landingPage.setIphoneSegmentedUri(getStringAttribute("iphone_segmented_uri"));
		landingPage.setRtspUri(getStringAttribute("rtsp_uri"));
		landingPage.setOgvUri(getStringAttribute("ogv_uri"));
		landingPage.setProgressiveUri(getStringAttribute("progressive_uri"));
		landingPage.setVideoThumbUri(getStringAttribute("video_thumb_uri"));
		landingPage.setModifiedTime(getDateAttribute("modified_time"));
	}

	/**
	 * Builds the video subtree for articles (isArticle true) or events (false). The path element
	 * creates the VideoModel and attaches it to its owner. The caption, display_date and
	 * uploaded_date callbacks then look it up again with findDocumentObject("video") on the same
	 * owner, so path must come first within a video.
	 */
	private XmlElementParser videoHandler(final boolean isArticle) {
		XmlElementParser videoParser = new XmlElementParser("video") {
			@Override
			public void onStartElement() {
			};
		};

		XmlElementParser pathParser = new XmlElementParser("path") {
			@Override
			public void onText(String text) {
				VideoModel videoModel = new VideoModel();
				videoModel.setVideoPath(text);

				if (isArticle)
					articleModel.addChild(videoModel);
				else {
					eventModel.addChild(videoModel);
					// For events, the video URL becomes the landing page's videos URL, progressive
					// URI and path joined together, e.g. A, B and C give ABC; this replaces the
					// URL copied from the schedule at event start.
					eventModel.setVideoUrl(landingPage.getVideosUrl()
							+ landingPage.getProgressiveUri()
							+ videoModel.getVideoPath());
				}
			}
		};

		XmlElementParser captionParser = new XmlElementParser("caption") {
			@Override
			public void onText(String text) {

				VideoModel videoModel;

				if (isArticle)
					videoModel = (VideoModel) articleModel
							.findDocumentObject("video");
				else
					videoModel = (VideoModel) eventModel
							.findDocumentObject("video");

				videoModel.setCaption(text);
			}
		};

		XmlElementParser displayDateParser = new XmlElementParser(
				"display_date") {
			@Override
			public void onText(String text) {
				VideoModel videoModel;

				if (isArticle)
					videoModel = (VideoModel) articleModel
							.findDocumentObject("video");
				else
					videoModel = (VideoModel) eventModel
							.findDocumentObject("video");

				videoModel.setDisplayDate(text);
			}
		};

		XmlElementParser uploadDateParser = new XmlElementParser(
				"uploaded_date") {
			@Override
			public void onText(String text) {
				VideoModel videoModel;

				if (isArticle)
					videoModel = (VideoModel) articleModel
							.findDocumentObject("video");
				else
					videoModel = (VideoModel) eventModel
							.findDocumentObject("video");

				videoModel.setUploadDate(text);
			}
		};

		XmlElementParser thumbnailsParser = new XmlElementParser("thumbnails") {
			@Override
			public void onText(String text) {
				VideoModel videoModel;

				if (isArticle)
					videoModel = (VideoModel) articleModel
							.findDocumentObject("video");
				else
					videoModel = (VideoModel) eventModel
							.findDocumentObject("video");

			}
		};

		videoParser.addChild(pathParser);
		videoParser.addChild(captionParser);
		videoParser.addChild(displayDateParser);
		videoParser.addChild(uploadDateParser);
		videoParser.addChild(thumbnailsHandler(isArticle));

		return videoParser;
	}

	// Banners belong to the schedule model that is current while parsing
	private XmlElementParser bannersHandler() {
		// The banners element sets a shared path on the schedule, and each banner child writes its
		// filename, url and created attributes to that same schedule.
		XmlElementParser bannersParser = new XmlElementParser("banners") {

			@Override
			public void onStartElement() {
				scheduleModel.setBannersPath(getStringAttribute("path"));
			}

		};

		XmlElementParser childParser = new XmlElementParser("banner") {
			@Override
			public void onStartElement() {
				scheduleModel.setBannerFileName(getStringAttribute("filename"));
				scheduleModel.setBannerClickUrl(getStringAttribute("url"));
				scheduleModel.setBannerCreatedDate(getStringAttribute("created"));
			}
		};

		bannersParser.addChild(childParser);

		return bannersParser;
	}

	/**
	 * Every address field is written into eventModel.getAddress(), so an event must be open when
	 * these elements appear.
	 */
	private XmlElementParser addressHandler() {
		XmlElementParser addressParser = new XmlElementParser("address");

		XmlElementParser address1Parser = new XmlElementParser("address1") {
			@Override
			public void onText(String text) {
				eventModel.getAddress().setAddress1(text);
			}
		};
		XmlElementParser address2Parser = new XmlElementParser("address2") {
			@Override
			public void onText(String text) {
				eventModel.getAddress().setAddress2(text);
			}
		};
		XmlElementParser address3Parser = new XmlElementParser("address3") {
			@Override
			public void onText(String text) {
				eventModel.getAddress().setAddress3(text);
			}
		};
		XmlElementParser cityParser = new XmlElementParser("city") {
			@Override
			public void onText(String text) {
				eventModel.getAddress().setCity(text);
			}
		};
		XmlElementParser countryParser = new XmlElementParser("country") {
			@Override
			public void onText(String text) {
				eventModel.getAddress().setCountry(text);
			}
		};
		XmlElementParser zipcodeParser = new XmlElementParser("zipcode") {
			@Override
			public void onText(String text) {
				eventModel.getAddress().setZipCode(text);
			}
		};
		XmlElementParser phoneParser = new XmlElementParser("phone") {
			@Override
			public void onText(String text) {
				eventModel.getAddress().setPhone(text);
			}
		};

		addressParser.addChild(address1Parser);
		addressParser.addChild(address2Parser);
		addressParser.addChild(address3Parser);
		addressParser.addChild(cityParser);
		addressParser.addChild(countryParser);
		addressParser.addChild(zipcodeParser);
		addressParser.addChild(phoneParser);

		return addressParser;
	}
}
