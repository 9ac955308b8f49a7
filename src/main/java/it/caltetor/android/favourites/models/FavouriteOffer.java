/*
 * Holds one favourite as mapped from JSON by Gson's serialized names: an Offer plus the user's
 * alert threshold, notification and read flags and the previous price. A favourite built from an
 * offer starts with threshold and old price at the offer's price, notifications on, marked read,
 * and both dates set to now. Dates are kept as strings in UTC_DATE_FORMAT and parsed back to count
 * days since the last price update; toBundle flattens the fields to strings.
 */
package it.caltetor.android.favourites.models;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import hirondelle.date4j.DateTime;

import it.caltetor.android.models.Offer;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FavouriteOffer implements Serializable {

	/**
	 * Device time zone, read once when the class loads.
	 */
	private static final TimeZone TIME_ZONE = TimeZone.getDefault();
	private static final long serialVersionUID = -8788233768345998760L;

	@SerializedName("favouriteid")
	public int favouriteId;

	public boolean notification;

	@SerializedName("priceforalert")
	public double priceForAlert;

	@SerializedName("product")
	public Offer offer;

	@SerializedName("insertdate")
	public String insertDate;

	public boolean read;

	@SerializedName("oldprice")
	public double oldPrice;

	@SerializedName("searchtoken")
	public String searchToken;

	@SerializedName("price_update_date")
	public String priceUpdateDate;

	public String uuid;

	/**
	 * The Z pattern writes a numeric zone offset, so a parsed string yields the instant it was
	 * written at.
	 */
	public static final DateFormat UTC_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

	public FavouriteOffer(Offer offer) {
		this.offer = offer;
		priceForAlert = offer.getPrice();
		notification = true;
		read = true;
		oldPrice = offer.getPrice();
		insertDate = UTC_DATE_FORMAT.format(new Date());
		priceUpdateDate=insertDate;
	}

	public boolean isDiscounted(){
		// Example: old price 20 and current price 15 is discounted; a current price of 0 or below
		// never is.
		return oldPrice > offer.getPrice() && offer.getPrice() > 0;
	}

	private long convertToMilliseconds(String utcFormattedDateString){
		Date utcDate=null;
		try {
			utcDate = UTC_DATE_FORMAT.parse(utcFormattedDateString);
		} catch (ParseException e) {
			// An unparseable date string becomes an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
		DateTime dateTimeInUTC=DateTime.forInstant(utcDate.getTime(), TimeZone.getTimeZone("GMT+0000"));
		// The GMT wall-clock fields are read back in GMT, which gives the parsed instant.
		return dateTimeInUTC.getMilliseconds(TimeZone.getTimeZone("GMT+0000"));
	}

	public boolean isUnread() {
		return !read;
	}

	public boolean isZombie() {
		// A ZombieOffer placeholder has an empty url.
		return offer.url == null || offer.url.isEmpty();
	}

	public int getPastDaysFromUpdateTo(DateTime oneDayAfterNow) {
		// Counts whole days from the last price update, taken in the device zone, to the given
		// date.
		DateTime insertTime=DateTime.forInstant(convertToMilliseconds(priceUpdateDate), TIME_ZONE);
		return insertTime.numDaysFrom(oneDayAfterNow);
	}

	public Bundle toBundle() {
		// Capacity nine matches the nine entries put below.
		Bundle b = new Bundle(9);
		b.putString("favouriteid", String.valueOf(favouriteId));
		b.putString("insertdate", insertDate);
		b.putString("oldprice", String.valueOf(oldPrice));
		b.putString("searchtoken", searchToken);
		b.putString("price_update_date", priceUpdateDate);
		b.putString("notification", String.valueOf(notification));
		b.putString("priceforalert", String.valueOf(priceForAlert));
		b.putString("read", String.valueOf(read));
		// The offer goes in as its own nested bundle under the product key.
		b.putBundle("product", offer.toBundle());
		return b;
	}
}
