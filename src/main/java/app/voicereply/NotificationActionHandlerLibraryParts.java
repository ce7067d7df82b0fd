/*
 * Two paths for notification reply actions. The first reads a platform Notification.Action and its
 * RemoteInputs through t.i_2 and related calls and packs them, with flags and an icon, into a
 * t.h_2; a flag the running API level cannot report gets a fixed default. The second writes reply
 * results into an intent for the inputs in compatInputs. From API 26 this is one E_2.a call. Below
 * that it goes input by input, keeping existing results, the data-type URIs stored in the intent's
 * clip data, and the results source across the writes.
 */
package app.voicereply;

// androidx core code that was inlined into NotificationActionHandler.java: the conversion of a
// platform Notification.Action into a NotificationCompat.Action (with its RemoteInputs and
// IconCompat) and RemoteInput.addResultsToIntent, written with minified library names. The handler
// calls NotificationCompat.getAction and RemoteInput.addResultsToIntent instead. Moved here
// unchanged; the build leaves this file out.

import t.E_2;
import t.F_2;
import t.G_2;
import t.I_2;
import t.n_2;
               // Convert the platform action into a compat action.
               RemoteInput[] platformInputs = t.i_2.g(action);
               /**
                * Stays null when the platform action reports no inputs. A zero-length input array
                * gives a zero-length remoteInputs instead.
                */
               I_2[] remoteInputs;
               if (platformInputs == null) {
                  remoteInputs = null;
               } else {
                  remoteInputs = new I_2[platformInputs.length];
                  // Each platform input becomes an I_2 at the same index, so input order is kept;
                  // the last constructor argument is always null here.
                  for (int inputIndex = 0; inputIndex < platformInputs.length; inputIndex++) {
                     RemoteInput input = platformInputs[inputIndex];
                     String resultKey = t.i_2.h(input);
                     CharSequence label = t.i_2.f(input);
                     CharSequence[] choices = t.i_2.b(input);
                     boolean allowFreeFormInput = t.i_2.a(input);
                     // API levels below 29 use 0 here.
                     int editChoicesBeforeSending = Build.VERSION.SDK_INT >= 29 ? t.m_2.c(input) : 0;
                     Bundle extras = t.i_2.d(input);
                     remoteInputs[inputIndex] = new I_2(resultKey, label, choices, allowFreeFormInput, editChoicesBeforeSending, extras, null);
                  }
               }
               /**
                * Read once and shared by the semantic-action, contextual and authentication checks
                * below.
                */
               int sdk = Build.VERSION.SDK_INT;
               boolean allowGeneratedReplies;
               // Set when the extras flag is true or t.k_2.a(action) returns true.
               if (!t.i_2.c(action).getBoolean("android.support.allowGeneratedReplies") && !t.k_2.a(action)) {
                  allowGeneratedReplies = false;
               } else {
                  allowGeneratedReplies = true;
               }
               // Defaults to true when the extras lack the key.
               boolean showsUserInterface = t.i_2.c(action).getBoolean("android.support.action.showsUserInterface", true);
               // Below API 28 the value comes from the extras, defaulting to 0.
               int semanticAction = sdk >= 28 ? t.l_2.a(action)
                     : t.i_2.c(action).getInt("android.support.action.semanticAction", 0);
               boolean contextual;
               // contextual is false below API 29 and authenticationRequired below API 31.
               if (sdk >= 29) {
                  // t.m_2.e is called only from API 29 and n_2.a only from API 31, so older levels
                  // never reach those calls.
                  contextual = t.m_2.e(action);
               } else {
                  contextual = false;
               }
               boolean authenticationRequired;
               if (sdk >= 31) {
                  authenticationRequired = n_2.a(action);
               } else {
                  authenticationRequired = false;
               }
               int icon;
               /**
                * Both branches below pass t.h_2 the same title, intent, extras, inputs and flags,
                * with null as the sixth argument; only iconCompat differs.
                */
               t.h_2 compatAction;
               // With no Icon object but a non-zero resource id, the icon is built from that id
               // with an empty package name.
               if (t.j_2.a(action) == null && (icon = action.icon) != 0) {
                  CharSequence title = action.title;
                  PendingIntent actionIntent = action.actionIntent;
                  Bundle extras = t.i_2.c(action);
                  IconCompat iconCompat = icon == 0 ? null : IconCompat.b(icon, "");
                  compatAction = new t.h_2(iconCompat, title, actionIntent, extras, remoteInputs, null, allowGeneratedReplies, semanticAction, showsUserInterface, contextual, authenticationRequired);
               } else {
                  // Reached when the action has an Icon object, or when it has neither an Icon nor
                  // a resource id; in the second case iconCompat stays null.
                  IconCompat iconCompat;
                  if (t.j_2.a(action) == null) {
                     iconCompat = null;
                  } else {
                     Icon platformIcon = t.j_2.a(action);
                     PorterDuff.Mode defaultTintMode = IconCompat.k;
                     // A resource icon whose id is 0 leaves iconCompat null.
                     if (y.c_2.c(platformIcon) == 2 && y.c_2.a(platformIcon) == 0) {
                        iconCompat = null;
                     } else {
                        // getClass() throws NullPointerException on null, so these calls act as
                        // null checks.
                        platformIcon.getClass();
                        // Icon types: 2 resource, 4 URI, 6 adaptive bitmap URI; others are wrapped as they are.
                        int type = y.c_2.c(platformIcon);
                        if (type != 2) {
                           if (type != 4) {
                              if (type != 6) {
                                 iconCompat = new IconCompat(-1);
                                 iconCompat.b = platformIcon;
                              } else {
                                 // URI and adaptive-bitmap-URI icons keep only the URI's string
                                 // form, with the type passed to the IconCompat constructor. A
                                 // null URI or string throws at getClass.
                                 Uri uri = y.c_2.d(platformIcon);
                                 uri.getClass();
                                 String uriString = uri.toString();
                                 uriString.getClass();
                                 iconCompat = new IconCompat(6);
                                 iconCompat.b = uriString;
                              }
                           } else {
                              Uri uri = y.c_2.d(platformIcon);
                              uri.getClass();
                              String uriString = uri.toString();
                              uriString.getClass();
                              iconCompat = new IconCompat(4);
                              iconCompat.b = uriString;
                           }
                        } else {
                           // A resource icon whose id is 0 was already turned into null above, so
                           // this call always gets a non-zero id together with the icon's package.
                           String resPackage = y.c_2.b(platformIcon);
                           iconCompat = IconCompat.b(y.c_2.a(platformIcon), resPackage);
                        }
                     }
                  }
                  CharSequence title = action.title;
                  PendingIntent actionIntent = action.actionIntent;
                  Bundle extras = t.i_2.c(action);
                  compatAction = new t.h_2(iconCompat, title, actionIntent, extras, remoteInputs, null, allowGeneratedReplies, semanticAction, showsUserInterface, contextual, authenticationRequired);
               }
                     /**
                      * sdk picks between a single write for all inputs and the per-input path
                      * below; either way the results end up on intent.
                      */
                     int sdk = Build.VERSION.SDK_INT;
                     // API 26 and up pass all inputs and results to E_2.a in one call. Older
                     // levels take the per-input path below, which also carries data-type results
                     // and the results source.
                     if (sdk >= 26) {
                        E_2.a(I_2.b(compatInputs), intent, results);
                     } else {
                        // Results already on the intent are merged beneath the new ones, so the
                        // reply text wins on equal keys.
                        Bundle existingResults = E_2.b(intent);
                        // The results source is read before any results are written and put back
                        // afterwards, so writing them does not lose it. Without a clip intent it
                        // is 0.
                        int resultsSource;
                        if (sdk >= 28) {
                           resultsSource = G_2.a(intent);
                        } else {
                           // I_2.c returning null counts as no clip intent. A clip intent without
                           // the key also gives 0, through getInt's default.
                           Intent clipIntent = I_2.c(intent);
                           if (clipIntent == null) {
                              resultsSource = 0;
                           } else {
                              resultsSource = clipIntent.getExtras().getInt("android.remoteinput.resultsSource", 0);
                           }
                        }
                        // existingResults is changed in place and then replaces results, so every
                        // later write in the loop uses the merged bundle. With no existing
                        // results, the new bundle is used as it is.
                        if (existingResults != null) {
                           existingResults.putAll(results);
                           results = existingResults;
                        }
                        // For each input, its data-type results are read before E_2.a is called
                        // and written back afterwards, the same read-then-restore order used for
                        // the results source.
                        for (I_2 compatInput : compatInputs) {
                           String inputKey = compatInput.a;
                           int currentSdk = Build.VERSION.SDK_INT;
                           Map dataResults;
                           if (currentSdk >= 26) {
                              dataResults = F_2.c(intent, inputKey);
                           } else {
                              Intent clipIntent = I_2.c(intent);
                              if (clipIntent != null) {
                                 // Collects one URI per MIME type for this input's key, across
                                 // every data-type bundle in the clip intent.
                                 HashMap foundResults = new HashMap<>();
                                 for (String extraKey : clipIntent.getExtras().keySet()) {
                                    if (extraKey.startsWith("android.remoteinput.dataTypeResultsData")) {
                                       // The prefix is 39 characters long, so the rest is the MIME
                                       // type: prefix + "image/png" yields "image/png". Keys with
                                       // nothing after the prefix, and empty URIs, are skipped.
                                       String mimeType = extraKey.substring(39);
                                       if (!mimeType.isEmpty()) {
                                          String uriString = clipIntent.getBundleExtra(extraKey).getString(inputKey);
                                          if (uriString != null && !uriString.isEmpty()) {
                                             foundResults.put(mimeType, Uri.parse(uriString));
                                          }
                                       }
                                    }
                                 }
                                 // An empty map becomes null, so an input with no data-type
                                 // results skips the write-back below.
                                 if (!foundResults.isEmpty()) {
                                    dataResults = foundResults;
                                 } else {
                                    dataResults = null;
                                 }
                              } else {
                                 dataResults = null;
                              }
                           }
                           // Called once per loop pass, with a one-element array holding only this
                           // input.
                           E_2.a(I_2.b(new I_2[]{compatInput}), intent, results);
                           if (dataResults != null) {
                              if (Build.VERSION.SDK_INT >= 26) {
                                 F_2.a(compatInput, intent, dataResults);
                              } else {
                                 Intent clipIntent = I_2.c(intent);
                                 // Without a clip intent a new empty one is started, so the first
                                 // write creates the clip data.
                                 if (clipIntent == null) {
                                    clipIntent = new Intent();
                                 }
                                 // Null MIME types are skipped. Each URI is stored under the
                                 // input's result key in a bundle kept per MIME type.
                                 for (Map.Entry entry : (Set<Map.Entry>) dataResults.entrySet()) {
                                    String mimeType = (String) entry.getKey();
                                    Uri value = (Uri) entry.getValue();
                                    if (mimeType == null) {
                                       continue;
                                    }
                                    // Bundles are kept per MIME type and shared by all inputs, so
                                    // an existing bundle is reused and only this input's key in it
                                    // is set. For image/png, the extra's key is the prefix
                                    // followed by image/png.
                                    Bundle bundleExtra = clipIntent.getBundleExtra("android.remoteinput.dataTypeResultsData"
                                          .concat(mimeType));
                                    if (bundleExtra == null) {
                                       bundleExtra = new Bundle();
                                    }
                                    String uriString = value.toString();
                                    bundleExtra.putString(compatInput.a, uriString);
                                    clipIntent.putExtra("android.remoteinput.dataTypeResultsData".concat(mimeType),
                                          bundleExtra);
                                 }
                                 // After each write the clip data is replaced with the updated
                                 // intent, labelled "android.remoteinput.results".
                                 intent.setClipData(ClipData.newIntent("android.remoteinput.results",
                                       clipIntent));
                              }
                           }
                        }
                        // Runs once after all inputs and writes back the resultsSource saved
                        // before the loop. From API 28 this goes through G_2.b; below that it is
                        // an extra on the clip intent, which again replaces the clip data.
                        if (Build.VERSION.SDK_INT >= 28) {
                           G_2.b(intent, resultsSource);
                        } else {
                           Intent clipIntent = I_2.c(intent);
                           if (clipIntent == null) {
                              clipIntent = new Intent();
                           }
                           clipIntent.putExtra("android.remoteinput.resultsSource", resultsSource);
                           intent.setClipData(ClipData.newIntent("android.remoteinput.results", clipIntent));
                        }
                     }
