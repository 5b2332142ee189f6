/*
 * Part of the stand-in backend (see Backend): the thoughts and chat paths.
 */
package backend;

class SocialApi extends Api {

    @Override
    void register(Backend backend) {
    }
}
