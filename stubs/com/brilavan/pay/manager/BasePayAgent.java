// Stand-in for the mediation framework's pay agent base: what the framework calls on a loaded pay agent.
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;

public abstract class BasePayAgent {

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();
}
