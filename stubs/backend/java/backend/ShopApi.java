/*
 * Part of the stand-in backend (see Backend): the shop paths: catalog, filters, search, wishlist, favourites, ads, coupons, a seller's page, downloads.
 */
package backend;

class ShopApi extends Api {

    @Override
    void register(Backend backend) {
    }
}
