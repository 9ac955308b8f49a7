/*
 * Placeholder Offer built from only id, image, fpn and product name, filling every other field
 * with "-1" or empty strings.
 */
package it.caltetor.android.favourites.models;

import it.caltetor.android.models.Offer;

public class ZombieOffer extends Offer{
	
	private static final long serialVersionUID = 4407898356583821723L;

	public ZombieOffer(String id, String image, String fpn, String productName) {
        this.id = id;
        this.image = image;
        this.fpn = fpn;
        this.productName = productName;
        deliveryCost = "-1";
        categoryId = "-1";
        categoryName = "";
        merchantName = "";
        price = "-1";
        description = "";
        rating = "";
        // The empty url is what FavouriteOffer.isZombie tests for.
        url="";
    }
}
