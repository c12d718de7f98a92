/*
 * Supplies an identity string for a Context; MessageManager returns it as the client connection's
 * token.
 */
package com.didi.dr.message;

import android.content.Context;

public interface IdentityProvider {

    String getIdentity(Context context);

}
