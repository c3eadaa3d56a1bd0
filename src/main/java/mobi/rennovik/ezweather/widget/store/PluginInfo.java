/*
 * A mutable bean for one store plugin, filled field by field through setters, with getters for
 * only some fields. Entries built by CommonUtils.getInstalledPluginsForStore set just the package
 * name, the title and installed, so every other field stays null or false.
 */
package mobi.rennovik.ezweather.widget.store;

import java.util.List;

/**
 * One widget plugin of the store page: an entry of the store server's answer, or an installed
 * plugin.
 */
class PluginInfo {
	private String pkgName;
	private String title;
	private String description;
	private String iconUrl;
	/**
	 * The price is kept as text, so whatever string the source holds is stored unchanged.
	 */
	private String price;
	private String promotionImageUrl;
	private List<String> previewImageUrls;
	private String produceID;
	/**
	 * featured is a string, not a boolean, and its values are not interpreted in this class.
	 */
	private String featured;
	private boolean ourProduct;
	private String gifUrl;
	private String promotionLink;
	private String promotionIconUrl;
	/**
	 * Set true for entries from getInstalledPluginsForStore. Other entries stay false until
	 * setInstalled is called.
	 */
	private boolean installed;
	private boolean inUse;

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromotionImageUrl() {
		return promotionImageUrl;
	}

	public void setPromotionImageUrl(String promotionImageUrl) {
		this.promotionImageUrl = promotionImageUrl;
	}

	public void setPreviewImageUrls(List<String> previewImageUrls) {
		this.previewImageUrls = previewImageUrls;
	}

	public void setProduceID(String produceID) {
		this.produceID = produceID;
	}

	public String getFeatured() {
		return featured;
	}

	public void setFeatured(String featured) {
		this.featured = featured;
	}

	public void setOurProduct(boolean ourProduct) {
		this.ourProduct = ourProduct;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	/**
	 * A null url and a zero-length url both count as empty, so callers need no separate null
	 * check.
	 */
	public boolean isGifUrlEmpty() {
		return gifUrl == null || gifUrl.length() == 0;
	}

	public void setPromotionLink(String promotionLink) {
		this.promotionLink = promotionLink;
	}

	public void setPromotionIconUrl(String promotionIconUrl) {
		this.promotionIconUrl = promotionIconUrl;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isInUse() {
		return inUse;
	}
}
