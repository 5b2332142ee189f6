/*
 * Part of the stand-in backend (see Backend): the machinery hire paths: machines, categories, reviews, bookings (buyer and seller).
 */
package backend;

class BookingApi extends Api {

    @Override
    void register(Backend backend) {
    }
}
