/*
 * Application-level counterpart of Pay4399Agent: does nothing in attachBaseContext, reports
 * initialisation finished right away in onCreate, and shares the agent's pay type.
 */
package brilavan.mediation.pay.pay4399.agents;

import android.app.Application;
import android.content.Context;

import com.brilavan.pay.manager.BasePayApplicationAgent;

public class Pay4399ApplicationAgent extends BasePayApplicationAgent {

    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    @Override
    public void onCreate(Application application) {
        onInitFinish();
    }

    @Override
    public int getPayType() {
        return Pay4399Agent.PAYTYPE;
    }
}
