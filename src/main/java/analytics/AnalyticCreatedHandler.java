/*
 * Runs as a resumable step that adds device details to an Analytic and logs it. c builds a new
 * handler for the same service and event, bound to a new completion. b calls c and then runs e at
 * once with h_2.c. e does the work and returns that same h_2.c.
 */
package analytics;

import app.core3.AppServices;
import app.voicereply.GncsCallbacks;

import android.os.Build;
import android.util.Pair;

import E0.g_2;

import i3.h_2;

import java.util.ArrayList;

import app.context.d_2;

import m3.e_2;

import s3.p_2;

/**
 * Coroutine body that appends device information to an analytic's attributes and logs it.
 */
public final class AnalyticCreatedHandler extends e_2
  implements p_2
{
  public final AppServices analyticsService;
  public final Analytic analytic;

  public AnalyticCreatedHandler(AppServices analyticsService, Analytic analytic, d_2 completion)
  {
    super(completion);
    this.analyticsService = analyticsService;
    this.analytic = analytic;
  }

  @Override
  public final d_2 c(Object scope, d_2 completion)
  {
    return new AnalyticCreatedHandler(this.analyticsService, this.analytic, completion);
  }

  @Override
  public final Object b(Object scope, Object completion)
  {
    AnalyticCreatedHandler handler = (AnalyticCreatedHandler)c(scope, (d_2) completion);
    h_2 unit = h_2.c;
    handler.e(unit);
    return unit;
  }

  @Override
  public final Object e(Object results)
  {
    g_2.m(results);

    Analytic event = this.analytic;

    // A null list is left alone, so the event is logged without device details. A non-null list is
    // changed in place, and running e again adds the three pairs a second time.
    ArrayList customAttributes = event.attributes;
    if (customAttributes != null) {
      ArrayList deviceAttributes = new ArrayList<Pair>(3);
      deviceAttributes.add(new Pair("os-ver", String.valueOf(Build.VERSION.SDK_INT)));
      deviceAttributes.add(new Pair("android-mfg", Build.MANUFACTURER));
      deviceAttributes.add(new Pair("android-model", Build.MODEL));
      customAttributes.addAll(deviceAttributes);
    }

    GncsCallbacks.logger.debug("onAnalyticCreated\n" + event);

    return h_2.c;
  }
}
