// Stand-in for the mediation framework's pay order parameters (the pay agent only passes them on).
package com.brilavan.pay.manager;

public class PayParams {
}
