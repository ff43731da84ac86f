/*
 * A lazily created singleton that tracks the app's display locale and the selected currency, and
 * hands out cached date and currency formatters for them. Each getGTLocale call reads the locale
 * from the resource configuration. When that locale maps to a different GTLocale, init reloads the
 * duration pattern and the stored currency and drops both formatter caches. Formatters are built
 * on the first request for a format id and kept in SparseArrays keyed by that id. A currency
 * change is saved to the settings, clears the number cache and notifies Observable observers with
 * the new GTCurrency.
 */
package com.valrenex.geniustravel.manager;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.app.GTApplication;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.TimeZone;

public class GTLocaleManager extends Observable
{
	/**
	 * Both caches are replaced wholesale by applyNewLocale and applyNewCurrency, so formatters
	 * built for an old locale or currency are not reused.
	 */
	private SparseArray<SimpleDateFormat> mDateFormatters = new SparseArray<SimpleDateFormat>();
	private SparseArray<NumberFormat> mNumberFormatters = new SparseArray<NumberFormat>();

	public static final int DATE_FORMAT_LONG_ABBR = 0;
	public static final int DATE_FORMAT_LONG_FULL = 1;
	public static final int DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY = 2;
	public static final int TIME_FORMAT_SHORT = 3;
	public static final int TIME_FORMAT_SHORT_DURATION = 4;
	public static final int TIME_FORMAT_SHORT_NO_COLON = 5;
	public static final int DATETIME_FORMAT_LONG_ABBR = 6;
	public static final int DATE_FORMAT_LONG_MONTH_YEAR_ABBR = 7;
	public static final int DATE_FORMAT_SIMPLE_YEAR_MONTH = 8;

	/**
	 * These ids overlap numerically with the date ids above, but they key the separate
	 * mNumberFormatters cache.
	 */
	public static final int CURRENCY_FORMAT_NUMBER = 0;
	public static final int CURRENCY_FORMAT_NUMBER_NO_GROUPING = 1;
	public static final int CURRENCY_FORMAT_AMOUNT = 2;
	public static final int CURRENCY_FORMAT_AMOUNT_NO_GROUPING = 3;

	private static final String DATE_LONG_ABBR = "EEE dd MMM yyyy";
	public static final String DATE_LONG_FULL = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String DATE_SIMPLE_YEAR_MONTH_DAY = "yyyy-MM-dd";
	public static final String DATE_SIMPLE_YEAR_MONTH = "yyyy-MM";
	private static final String TIME_SHORT = "HH:mm";
	private static final String TIME_SHORT_NO_COLON = "HHmm";
	/**
	 * This pattern is read from a string resource in init, so it stays null until the first
	 * instance exists and is reloaded on each locale change.
	 */
	private static String TIME_SHORT_DURATION = null;
	private static final String DATETIME_LONG_ABBR = "EEE dd MMM yyyy, HH:mm";
	private static final String DATE_LONG_MONTH_YEAR_ABBR = "MMM yyyy";

	
	/**
	 * Maps locale names such as "NL_NL" to java.util.Locale objects.
	 */
	public enum GTLocale
	{
		NL_NL("NL_NL", new Locale("nl", "NL")),
		FR_FR("FR_FR", Locale.FRANCE),
		EN_GB("EN_GB", Locale.UK),
		ES_ES("ES_ES", new Locale("es", "ES")),
		DE_DE("DE_DE", Locale.GERMANY),
		IT_IT("IT_IT", Locale.ITALY);

		private String name;
		private Locale locale;
		private static Map<String, GTLocale> nameToEnumMapping = new HashMap<String, GTLocale>();

		static {
			for (GTLocale loc : GTLocale.values()) {
				// Keys are upper-cased with Locale.US so they do not depend on the device's
				// default locale, for example Turkish casing rules.
				nameToEnumMapping.put(loc.name.toUpperCase(Locale.US), loc);
			}
		}

		private GTLocale(String name, Locale locale)
		{
			this.name = name;
			this.locale = locale;
		}
		
		/**
		 * The lookup ignores case, so "fr_fr" gives FR_FR. A null, empty or unknown name falls
		 * back to EN_GB, so this never returns null.
		 */
		public static GTLocale fromName(String name)
		{
			GTLocale locale = null;
			
			if(!TextUtils.isEmpty(name))
				locale = nameToEnumMapping.get(name.toUpperCase(Locale.US));
			
			if(locale == null)
				locale = EN_GB;
			
			return locale;
		}
		
		public Locale getLocale()
		{
			return locale;
		}
		
		@Override
		public String toString()
		{
			// For EN_GB this yields "en_GB", because getLanguage returns the lowercase language
			// code.
			return locale != null ? String.format(Locale.US, "%s_%s", locale.getLanguage(), locale.getCountry()) : "";	
		}		
	}

	
	public enum GTCurrency
	{
		EUR("EUR", Currency.getInstance("EUR")),
		AUD("AUD", Currency.getInstance("AUD")),
		CAD("CAD", Currency.getInstance("CAD")),
		GBP("GBP", Currency.getInstance("GBP")),
		USD("USD", Currency.getInstance("USD")),
		INR("INR", Currency.getInstance("INR"));

		private String name;
		private Currency currency;
		private static Map<String, GTCurrency> nameToEnumMapping = new HashMap<String, GTCurrency>();

		static {
			for (GTCurrency curr : GTCurrency.values()) {
				nameToEnumMapping.put(curr.name.toUpperCase(Locale.US), curr);
			}
		}

		private GTCurrency(String name, Currency currency)
		{
			this.name = name;
			this.currency = currency;
		}
		
		/**
		 * Works like GTLocale.fromName, with EUR as the fallback for a null, empty or unknown
		 * code.
		 */
		public static GTCurrency fromName(String name)
		{
			GTCurrency currency = null;
			
			if(!TextUtils.isEmpty(name))
				currency = nameToEnumMapping.get(name.toUpperCase(Locale.US));
			
			if(currency == null)
				currency = EUR;
			
			return currency;
		}
		
		public String getCurrencySymbol()
		{
			// This goes through the singleton, so a locale change detected here reinitialises the
			// manager. The symbol returned for one currency can differ between display locales.
			Locale currentLocale = GTLocaleManager.getInstance().getGTLocale().getLocale();

			return currency.getSymbol(currentLocale);
		}
		
		public String getCurrencyCode()
		{
			return currency.getCurrencyCode();
		}
		
		@Override
		public String toString()
		{
			return getCurrencyCode();
		}		
	}
	
	
	private static GTLocaleManager manager = null;
	private GTLocale mCurrentLocale = GTLocale.EN_GB;
	private GTCurrency mSelectedCurrency = GTCurrency.EUR;
	private Resources mResources;


	private GTLocaleManager()
	{
		mResources = GTApplication.getAppContext().getResources();

		init();
	}

	private void init()
	{
		TIME_SHORT_DURATION = mResources.getString(R.string.time_duration_format);

		// Each reinit replaces the in-memory currency with the stored value, and falls back to EUR
		// when nothing is stored.
		this.mSelectedCurrency = SettingsManager.getAppsettingObject(GTApplication.getAppContext(), GTLocaleManager.GTCurrency.class, AppConstants.APPSETTINGS_CURRENCY);
		if (this.mSelectedCurrency == null)
			this.mSelectedCurrency = GTCurrency.EUR;

		// Caches are cleared last, after the new duration pattern and currency are in place.
		applyNewLocale();
	}

	public SimpleDateFormat getDateFormatter(final int dateFormatId)
	{
		SimpleDateFormat formatter = null;

		// On a cache hit the stored formatter is returned. On a miss one is built for the current
		// locale and cached. An id with no case returns null and caches nothing.
		if (mDateFormatters.get(dateFormatId) != null)
		{
			formatter = mDateFormatters.get(dateFormatId);
		}
		else
		{
			Locale currentLocal = getGTLocale().getLocale();

			switch (dateFormatId)
			{
				case DATETIME_FORMAT_LONG_ABBR:
					formatter = new SimpleDateFormat(DATETIME_LONG_ABBR, currentLocal);
					mDateFormatters.put(DATETIME_FORMAT_LONG_ABBR, formatter);
					break;
				case DATE_FORMAT_LONG_ABBR:
					formatter = new SimpleDateFormat(DATE_LONG_ABBR, currentLocal);
					mDateFormatters.put(DATE_FORMAT_LONG_ABBR, formatter);
					break;
				case DATE_FORMAT_LONG_MONTH_YEAR_ABBR:
					formatter = new SimpleDateFormat(DATE_LONG_MONTH_YEAR_ABBR, currentLocal);
					mDateFormatters.put(DATE_FORMAT_LONG_MONTH_YEAR_ABBR, formatter);
					break;
				case DATE_FORMAT_LONG_FULL:
					formatter = new SimpleDateFormat(DATE_LONG_FULL, currentLocal);
					mDateFormatters.put(DATE_FORMAT_LONG_FULL, formatter);
					break;
				case TIME_FORMAT_SHORT:
					formatter = new SimpleDateFormat(TIME_SHORT, currentLocal);
					mDateFormatters.put(TIME_FORMAT_SHORT, formatter);
					break;
				case TIME_FORMAT_SHORT_DURATION:
					formatter = new SimpleDateFormat(TIME_SHORT_DURATION, currentLocal);
					// GMT stops a millisecond duration from being shifted by the local zone
					// offset, so 90 minutes reads as 1 hour 30 rather than including the offset.
					formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
					mDateFormatters.put(TIME_FORMAT_SHORT_DURATION, formatter);
					break;
				case TIME_FORMAT_SHORT_NO_COLON:
					formatter = new SimpleDateFormat(TIME_SHORT_NO_COLON, currentLocal);
					mDateFormatters.put(TIME_FORMAT_SHORT_NO_COLON, formatter);
					break;
				case DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY:
					formatter = new SimpleDateFormat(DATE_SIMPLE_YEAR_MONTH_DAY, currentLocal);
					mDateFormatters.put(DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY, formatter);
					break;
				case DATE_FORMAT_SIMPLE_YEAR_MONTH:
					formatter = new SimpleDateFormat(DATE_SIMPLE_YEAR_MONTH, currentLocal);
					mDateFormatters.put(DATE_FORMAT_SIMPLE_YEAR_MONTH, formatter);
					break;
			}			
		}

		return formatter;
	}

	/**
	 * Builds a currency formatter for the current locale with the selected currency. The AMOUNT
	 * ids show two decimals and the NUMBER ids show none; the NO_GROUPING variants drop the
	 * thousands separators. So 1234.5 keeps its cents under CURRENCY_FORMAT_AMOUNT and loses them
	 * under CURRENCY_FORMAT_NUMBER.
	 */
	private NumberFormat getNumberFormatter(final int formatId)
	{
		NumberFormat frmt = null;
		
		if (mNumberFormatters.get(formatId) != null)
		{
			frmt = mNumberFormatters.get(formatId);
		}
		else
		{
			Locale currentLocal = getGTLocale().getLocale();

			frmt = NumberFormat.getCurrencyInstance(currentLocal);
			
			Currency defCurr = getGTCurrency().currency;
			frmt.setCurrency(defCurr);

			switch (formatId)
			{
				case CURRENCY_FORMAT_NUMBER:
					frmt.setMaximumFractionDigits(0);
					frmt.setMinimumFractionDigits(0);
					frmt.setGroupingUsed(true);
					mNumberFormatters.put(CURRENCY_FORMAT_NUMBER, frmt);						
					break;
				case CURRENCY_FORMAT_NUMBER_NO_GROUPING:
					frmt.setMaximumFractionDigits(0);
					frmt.setMinimumFractionDigits(0);
					frmt.setGroupingUsed(false);
					mNumberFormatters.put(CURRENCY_FORMAT_NUMBER_NO_GROUPING, frmt);						
					break;
				case CURRENCY_FORMAT_AMOUNT:
					frmt.setMaximumFractionDigits(2);
					frmt.setMinimumFractionDigits(2);
					frmt.setGroupingUsed(true);
					mNumberFormatters.put(CURRENCY_FORMAT_AMOUNT, frmt);						
					break;
				case CURRENCY_FORMAT_AMOUNT_NO_GROUPING:
					frmt.setMaximumFractionDigits(2);
					frmt.setMinimumFractionDigits(2);
					frmt.setGroupingUsed(false);
					mNumberFormatters.put(CURRENCY_FORMAT_AMOUNT_NO_GROUPING, frmt);						
					break;
				default:
					frmt = null;
					break;
			}
		}
		
		return frmt;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static final synchronized GTLocaleManager getInstance()
	{
		if (manager == null)
			manager = new GTLocaleManager();

		return manager;
	}

	/**
	 * The configuration locale's string, such as "fr_FR", is matched case-insensitively, and
	 * unmatched locales such as "en_US" become EN_GB. The public formatting methods call this
	 * first so that a locale change clears the caches before a stale formatter can be handed out.
	 */
	public GTLocale getGTLocale()
	{
		GTLocale newCurrentLocale = GTLocale.fromName(mResources.getConfiguration().locale.toString());

		if(mCurrentLocale != newCurrentLocale)
		{
			mCurrentLocale = newCurrentLocale;
			init();
		}

		return mCurrentLocale;
	}

	public String getGTLanguageCode()
	{
		Locale currentLocal = getGTLocale().getLocale();

		return currentLocal.getLanguage();
	}

	public String getGTLanguageName()
	{
		Locale currentLocal = getGTLocale().getLocale();

		// For EN_GB this gives "en-GB".
		return String.format(currentLocal,"%s-%s", currentLocal.getLanguage(), currentLocal.getCountry());
	}

	public String getFormattedDate(int dateFormatId, Date date)
	{
		// Called only for its side effect of refreshing the locale and caches; the result is
		// discarded.
		getGTLocale();
		
		return date != null ? getFormattedDate(dateFormatId, date.getTime()) : "";
	}
	
	public String getFormattedDate(int dateFormatId, long dateTimeMillis)
	{
		getGTLocale();

		SimpleDateFormat formatter = getDateFormatter(dateFormatId);
		return formatter.format(dateTimeMillis);
	}

	/**
	 * Parses a "yyyy-MM-dd" string and reformats it with the abbreviated long pattern. On a parse
	 * failure the stack trace is printed and "" is returned.
	 */
	public String getFormattedDateLongAbbr(String date)
	{
		String formattedDate = "";

		SimpleDateFormat iso8601 = getDateFormatter(DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY);
		try
		{
			Date tmpDate = iso8601.parse(date);

			formattedDate = getFormattedDate(DATE_FORMAT_LONG_ABBR, tmpDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return formattedDate;
	}

	public String getFormattedTimeShort(String time)
	{
		String formattedTime = "";

		// Parses the full "yyyy-MM-dd'T'HH:mm:ss" timestamp and returns only its hours and
		// minutes.
		SimpleDateFormat iso8601 = getDateFormatter(DATE_FORMAT_LONG_FULL);
		try
		{
			Date tmpDate = iso8601.parse(time);

			formattedTime = getFormattedDate(TIME_FORMAT_SHORT, tmpDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return formattedTime;
	}

	public GTCurrency getGTCurrency()
	{
		return mSelectedCurrency;
	}

	public void setGTCurrency(final GTCurrency currency)
	{
		// Setting the same currency again is a no-op, so observers are only notified of real
		// changes.
		if(mSelectedCurrency != currency)
		{
			mSelectedCurrency = currency;

			SettingsManager.setAppsetting(GTApplication.getAppContext(), AppConstants.APPSETTINGS_CURRENCY, mSelectedCurrency);

			applyNewCurrency();
			
			// Observable only delivers notifyObservers after setChanged has been called.
			setChanged();
			notifyObservers(mSelectedCurrency);
		}
	}

	public String getGTCurrencyCode()
	{
		return mSelectedCurrency.getCurrencyCode();
	}

	public String getGTCurrencySymbol()
	{
		return mSelectedCurrency.getCurrencySymbol();
	}

	public String getFormattedCurrency(final int formatId, double amount)
	{
		getGTLocale();

		NumberFormat numberFormat = getNumberFormatter(formatId);
		return numberFormat.format(amount);
	}

	/**
	 * The number cache is cleared as well, because currency formatters also depend on the locale.
	 */
	private void applyNewLocale()
	{
		mDateFormatters = new SparseArray<SimpleDateFormat>();
		
		applyNewCurrency();
	}
	
	private void applyNewCurrency()
	{
		mNumberFormatters = new SparseArray<NumberFormat>();
	}
}
