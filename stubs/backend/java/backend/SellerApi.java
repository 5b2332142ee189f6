/*
 * Part of the stand-in backend (see Backend): the seller paths: products, ads, membership plans, transactions.
 */
package backend;

class SellerApi extends Api {

    @Override
    void register(Backend backend) {
    }
}
