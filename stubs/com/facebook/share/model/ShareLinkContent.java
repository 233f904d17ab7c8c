// A stand-in for the social share library's ShareLinkContent, not the real one: the link to share,
// made by its Builder.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

	String contentTitle;
	String contentDescription;
	Uri contentUrl;

	public static class Builder {
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentTitle(String contentTitle) {
			content.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			content.contentDescription = contentDescription;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			content.contentUrl = contentUrl;
			return this;
		}

		/**
		 * Reuses one object, so later setters alter it; the library copies on build.
		 */
		public ShareLinkContent build() {
			return content;
		}
	}
}
