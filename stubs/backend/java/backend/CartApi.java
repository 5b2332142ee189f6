/*
 * Part of the stand-in backend (see Backend): the cart, address, checkout and order paths (buyer) and sales-order paths (seller).
 */
package backend;

class CartApi extends Api {

    @Override
    void register(Backend backend) {
    }
}
