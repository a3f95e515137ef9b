/*
 * Builds counter ids from fixed prefixes or suffixes and leaves storage to the subclass's
 * create(id). For example, getClicksCounter("top") asks for id "clickstop" and
 * getVersionCounter("app") for "app_version", while the install-date counter always uses one fixed
 * id.
 */
package com.dradario.custoppromos;

public abstract class CounterFactory {

	protected abstract Counter create(String id);

	private static final String CLICKS = "clicks";
	private static final String IMPRESSIONS = "impressions";
	private static final String INDEX_COUNTER = "index_counter_";
	private static final String VERSION = "_version";
	private static final String INSTALL_DATE = "install_date_1";

	public Counter getForEvent(PromoEvent event) {
		return create(event.getName());
	}

	public Counter getForEvent(PromoConstants.DefaultEvents event) {
		return event.obtain().getCounter(this);
	}

	public Counter getIndexCounter(String tag) {
		return create(INDEX_COUNTER + tag);
	}

	public Counter getClicksCounter(String tag) {
		return create(CLICKS + tag);
	}

	public Counter getImpressionsCounter(String tag) {
		return create(IMPRESSIONS + tag);
	}

	public Counter getVersionCounter(String name) {
		return create(name + VERSION);
	}

	public Counter getDaysCounter() {
		return create(INSTALL_DATE);
	}
}
