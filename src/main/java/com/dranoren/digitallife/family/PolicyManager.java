/*
 * Keeps an in-memory model of the user's circles from the home server, grouped into root-level
 * family and location hierarchies. The constructor asks the server for the circle list. On
 * success, mergeCirclePolicies builds the DID map and attaches each circle to a hierarchy. Then,
 * if no family exists, a default family is created, followed by a default location if none exists,
 * before this manager is handed to the callback. On failure the callback gets null. Lookups search
 * family roots and then location roots. savePolicyToHomeServer and deleteCircleFromHomServer
 * change one circle on the server, update its parent's member list and merge again, so circles,
 * didCircleMap, families and locations stay in step.
 */
package com.dranoren.digitallife.family;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dranoren.digitallife.networking.Api;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.SuccessResponse;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PolicyManager {
  // Constants
  private static final String REGISTRATION_CACHE_PREFS_KEY = "gm/%s/registration";
  private static final long LOCAL_DB_API_CACHE_PERIOD = TimeUnit.SECONDS.toMillis(5);
  private static final String LAST_REMOTE_CIRCLES_CHECK_KEY = "cron/remoteCirclesCheck";

  // Configuration
  private final Api api;
  private final DerivedKeyClient keyClient;
  /**
   * The app's own keys; they authenticate the circle list request and serve as the DID that a root
   * circle may name as its parent.
   */
  private final DidKeys signingKeys;
  private final Handler executor;
  private final Function<String, Boolean> ipChecker;
  private final String TAG = "PolicyManager";

  // State
  private CircleList circles = null;
  /**
   * Stays null until the first successful load runs mergeCirclePolicies, and is rebuilt from
   * scratch on every merge.
   */
  private Map<String, Circle> didCircleMap;
  /**
   * Root hierarchies only; children are reached through findPolicy and findCircle on these roots.
   * As HashSets, they keep one entry when the same hierarchy object is added again on a later
   * merge.
   */
  private final Set<PolicyHierarchy> families = new HashSet<>();
  private final Set<PolicyHierarchy> locations = new HashSet<>();

  private String defaultFamilyName = "Family";
  /**
   * Name given to the location that createDefaultLocation makes when none exists.
   */
  private String defaultLocationName = "Home";

  /**
   * Filled lazily from keyClient on the first getUserName call and kept afterwards.
   */
  private String userName = null;

  public PolicyManager(Context context, DerivedKeyClient keyClient, Function<String, Boolean> ipChecker,
                       Function<PolicyManager, Void> callback) {
    this.api = new Api(keyClient, false);
    this.keyClient = keyClient;
    this.signingKeys = keyClient.getAppKeys();
    this.ipChecker = ipChecker;
    this.executor = new Handler();
    // circles is still null at this point, so this always issues the server list request; the
    // callback later receives either this manager or null.
    queryCircles(context, callback);
  }

  String getUserName() {
    if (userName == null) {
      userName = keyClient.getUserName();
    }
    return userName;
  }

  public Context getApplicationContext(){
    return this.keyClient.getAppContext();
  }



  /**
   * Tries the person type first and falls back to device, so when both could match, the person
   * result wins.
   */
  public PolicyHierarchy findPolicyHierarchy(String did) {
    PolicyHierarchy result = findPolicyHierarchy(did, CircleType.person);
    if (result != null) {
      return result;
    }

    result = findPolicyHierarchy(did, CircleType.device);

    return result;
  }

  /**
   * Checks each family root and then each location root. A root whose own DID matches is returned
   * whatever its type; otherwise the type-filtered findPolicy is tried, and the first hit ends the
   * search. HashSet iteration order is unspecified, so if a DID sits under several roots, which
   * one is returned is not fixed.
   */
  public PolicyHierarchy findPolicyHierarchy(String did, CircleType circleType) {
    Log.v(TAG, String.format("Searching for policy hierarchy %s of type %s", did, circleType));
    PolicyHierarchy element = null;
    for (PolicyHierarchy hierarchy : getFamilies()) {
      Log.v(TAG, String.format("Examining family member %s with %s against %s", hierarchy, hierarchy.getDid(), did));
      if (hierarchy.getDid().equals(did)) {
        return hierarchy;
      } else {
        element = hierarchy.findPolicy(did, circleType);
        if (element != null) {
          break;
        }
      }
    }

    if (element == null) {
      for (PolicyHierarchy hierarchy : getLocations()) {
        Log.v(TAG, String.format("Examining location member %s with %s against %s", hierarchy, hierarchy.getDid(), did));
        if (hierarchy.getDid().equals(did)) {
          return hierarchy;
        } else {
          element = hierarchy.findPolicy(did, circleType);
          if (element != null) {
            break;
          }
        }
      }
    }

    return element;
  }

  /**
   * Same search order as findPolicyHierarchy, but roots are not compared by DID here; every root
   * delegates to its own findCircle.
   */
  public ManagedCircle findCircle(String did, CircleType circleType) {
    ManagedCircle element = null;
    for (PolicyHierarchy hierarchy : getFamilies()) {
      element = hierarchy.findCircle(did, circleType);
      if (element != null) {
        break;
      }
    }

    if (element == null) {
      for (PolicyHierarchy hierarchy : getLocations()) {
        element = hierarchy.findCircle(did, circleType);

        if (element != null) {
          break;
        }
      }
    }

    return element;
  }

  public String getDefaultFamilyName() {
    return defaultFamilyName;
  }

  public void setDefaultFamilyName(String familyName) {
    this.defaultFamilyName = familyName;
  }

  public String getDefaultLocationName() {
    return defaultLocationName;
  }

  public void setDefaultLocationName(String locationName) {
    this.defaultLocationName = locationName;
  }

  Api getApi() {
    return api;
  }
  DidKeys getSigningKeys() {
    return signingKeys;
  }

  /**
   * circles is null until the first successful load, so calling this earlier throws
   * NullPointerException.
   */
  public Circle[] getCircles() {
    return circles.getCircles();
  }

  public Set<PolicyHierarchy> getFamilies() {
    return families;
  }

  public Set<PolicyHierarchy> getLocations() {
    return locations;
  }

  /**
   * The map only tells whether the DID is known; the Circle returned comes from scanning the list,
   * which gives the first list entry with that DID.
   */
  public Circle getCircleByDid(String did) {
    Circle result = null;
    if (didCircleMap.containsKey(did)) {
      for (Circle c : circles.getCircles()) {
        if (c.getDid().equals(did)) {
          result = c;
          break;
        }
      }
    }

    return result;
  }

  private void maybeQueryApiCircles(Context context) {
    final SharedPrefs prefsInstance = SharedPrefs.getInstance(context);
    final long cached = prefsInstance.getLong(LAST_REMOTE_CIRCLES_CHECK_KEY);
    final long elapsed = Instant.now().toEpochMilli() - cached;

    if (elapsed > LOCAL_DB_API_CACHE_PERIOD) {
      api.lsCircles(signingKeys, new ListCirclesCallback(this, circles -> {
        if (circles != null) {
          Log.d(TAG, String.format("Circles request successful; found %d circles.", circles.getCircles().length));
        } else {
          Log.e("maybeQueryApiCircles.lsCircles", "Circles request failed; ignoring possible home server differences.");
          Log.d(TAG, "Circles request failed; not updating local from home server.");
        }

        prefsInstance.saveLong(LAST_REMOTE_CIRCLES_CHECK_KEY, Instant.now().toEpochMilli());
        return null;
      }));
    }
  }

  private void queryCircles(Context context, Function<PolicyManager, Void> callback) {
    if (this.circles != null) {
      Log.d(TAG, "Circles already exist; returning valid policy manager to callback.");
      callback.apply(this);
    } else {
      // Retrieve available circle policies
      api.lsCircles(signingKeys, new ListCirclesCallback(this, circles -> {
        if (circles != null) {
          // Save the circles request for later
          this.circles = circles;

          Log.d(TAG, String.format("Circles request successful; found %d circles.", circles.getCircles().length));

          // Ensure hierarchy
          doCirclesStartup(callback);
        } else {
          Log.e("api.lsCircles", "Circles request failed; returning null policy manager.");
          Log.d(TAG, "Circles request failed; returning null policy manager.");
          // No hierarchy is built on this path, and the caller gets null instead of a manager.
          callback.apply(null);
        }
        return null;
      }));
    }
  }

  /**
   * The order matters: the merge fills families and locations, and finalize decides from their
   * sizes whether defaults must be created.
   */
  private void doCirclesStartup(Function<PolicyManager, Void> callback) {
    mergeCirclePolicies();
    finalizeHierarchyInitialization(callback);
  }

  private void mergeCirclePolicies() {
    // A fresh map drops DIDs of circles that are gone. The families and locations sets are not
    // cleared, so roots tracked earlier remain.
    didCircleMap = new HashMap<>();
    Log.d(TAG, "Re-merging circle policies after potential change.");
    // Before merge, push into a map for direct return
    for (Circle c : circles.getCircles()) {
      // If the list holds duplicate DIDs, the first circle keeps the map entry.
      if (!didCircleMap.containsKey(c.getDid())) {
        didCircleMap.put(c.getDid(), c);
      }
    }


    // Merge into in-memory state
    for (Circle c: circles.getCircles()) {
      Log.v(TAG, String.format("Re-merging %s with circle policy %s", c.getDid(), c.getPolicy()));
      if (c.getPolicy() == null) {
        Log.w(TAG, String.format("Missing circle policy for %s with DID %s; hierarchy may be unstable.", c.getCircleType(), c.getDid()));
      }

      // A family or location circle finds its existing root here by DID. Any other circle is found
      // only when an already-tracked root reaches it as a person or device; otherwise it stays
      // null and is skipped below.
      PolicyHierarchy hierarchy = findPolicyHierarchy(c.getDid());
      if (c.getCircleType() == CircleType.family || c.getCircleType() == CircleType.location) {
        if (hierarchy == null) {
          // Root level, create manually
          hierarchy = new PolicyHierarchy(c.getManagedCircle(this), null);
        } else {
          // Root level, reset children Policies/ManagedCircles to point at Circle
          hierarchy.reinitializeChildren();
        }
      }

      if (hierarchy != null) {
        // reset to new
        hierarchy.resetCircle(c);

        // Add to root-level tracking if required
        switch (c.getCircleType()) {
          case family:
            families.add(hierarchy);
            break;
          case location:
            locations.add(hierarchy);
            break;
        }

        // Recompute children
        hierarchy.reinitializeChildren();
      }
    }
  }

  /**
   * The location check only runs inside the no-family branch. For example, with one family and
   * zero locations, the callback gets this manager at once and no default location is created.
   */
  private void finalizeHierarchyInitialization(Function<PolicyManager, Void> callback) {
    Log.d(TAG, "Finalizing hierarchy initialization.");
    // Ensure default family existence
    if (families.size() == 0) {
      Log.d(TAG, "No families exist; creating default family.");
      createDefaultFamily(family -> {
        // Ensure location existence
        if (locations.size() == 0) {
          Log.d(TAG, "No locations exist, creating default location.");
          createDefaultLocation(location -> {
            Log.d(TAG, "Location creation finished; returning valid policy manager.");
            // Hierarchy has been created
            callback.apply(this);
            return null;
          });
        } else {
          Log.d(TAG, "Locations already exist; returning valid policy manager.");
          // Hierarchy exists
          callback.apply(this);
        }

        return null;
      });
    } else {
      Log.d(TAG, "Families already exist; returning valid policy manager.");
      // Hierarchy exists
      callback.apply(this);
    }
  }

  /**
   * The new circle goes into didCircleMap, the location set and the circles list; the list gets
   * the wrapper's own circle, which later members are added to, not the server's copy.
   */
  private void createDefaultLocation(Function<Location, Void> callback) {
    final Location defaultLocation = this.location(defaultLocationName);
    defaultLocation.create(res -> {
      if (res != null) {
        // Add to root-level tracking
        didCircleMap.put(res.getDid(), res);
        circles.add(defaultLocation.getCircle());
        locations.add(new PolicyHierarchy(defaultLocation, null));

        // Callback
        callback.apply(defaultLocation);
      } else {
        // Error during creation; callback null
        Log.e("createDefaultLocation", "Unable to create the default location.");
        // Nothing is added to the map, list or sets on this path.
        callback.apply(null);
      }
      return null;
    });
  }

  /**
   * Mirrors createDefaultLocation, using an unnamed Family. On success the server's circle goes
   * into didCircleMap, the Family's own circle goes into the list and a new root goes into
   * families; on failure the callback gets null and nothing is tracked.
   */
  private void createDefaultFamily(Function<Family, Void> callback) {
    final Family defaultFamily = this.family();
    defaultFamily.create(res -> {
      if (res != null) {
        didCircleMap.put(res.getDid(), res);
        circles.add(defaultFamily.getCircle());
        families.add(new PolicyHierarchy(defaultFamily, null));
        callback.apply(defaultFamily);
      } else {
        Log.e("createDefaultFamily", "Unable to create the default family.");
        callback.apply(null);
      }
      return null;
    });
  }

  /**
   * The overloads without roles pass an empty roles array.
   */
  public Person person(String name) {
    return new Person(this, new String[0], name);
  }

  public Person person(String name, String[] roles) {
    return new Person(this, roles, name);
  }

  public Location location(String name) {
    return new Location(this, new String[0], name);
  }

  public Location location(String name, String[] roles) {
    return new Location(this, roles, name);
  }

  public Family family() {
    return new Family(this, new String[0]);
  }

  public Family family(String[] roles) {
    return new Family(this, roles);
  }

  public Family family(String name) {
    return new Family(this, new String[0], name);
  }

  public Family family(String name, String[] roles) {
    return new Family(this, roles, name);
  }

  public DidKeys getDidKeys(UiPolicyContainer container) {
    return getDidKeys(container, true);
  }


  /**
   * Derives keys from the container's key context with key id 0; when setDidInContainer is true,
   * the container takes the derived DID.
   */
  public DidKeys getDidKeys(UiPolicyContainer container, boolean setDidInContainer) {
    DidKeys keys = api.newDid(container.keyContext(), 0L);
    Log.d(TAG, String.format("Obtained derived DID %s from context `%s` and keyId %d", keys.getDid(), container.keyContext(), 0));

    if (setDidInContainer) {
      container.setDid(keys.getDid());
    }

    return keys;
  }

  private long getLastAppKeyRegistration(String keyContext) {
    final SharedPrefs prefsInstance = SharedPrefs.getInstance(getApplicationContext());
    final String prefsKey = String.format(REGISTRATION_CACHE_PREFS_KEY, keyContext);
    return prefsInstance.getLong(prefsKey);
  }

  private void saveLastAppKeyRegistration(String keyContext) {
    final SharedPrefs prefsInstance = SharedPrefs.getInstance(getApplicationContext());
    final String prefsKey = String.format(REGISTRATION_CACHE_PREFS_KEY, keyContext);
    prefsInstance.saveLong(prefsKey, Instant.now().toEpochMilli());
  }

  private void maybeRegisterAppKeys(String keyContext, Function<Boolean, Void> callout){
    long now = Instant.now().toEpochMilli();
    long lastTime = getLastAppKeyRegistration(keyContext);
    long elapsed = now - lastTime;
    if ( elapsed > TimeUnit.MINUTES.toMillis(1)){
      this.api.getKeyClient().registerAppKeysWithContext("com.dranoren.cleargm", keyContext, (resp) -> {
        if (resp){
          Log.d(TAG, String.format("App key registration %s successful; caching attempt", keyContext));
          saveLastAppKeyRegistration(keyContext);
        }
        callout.apply(resp);
        return null;
      });
    } else {
      Log.d(TAG, String.format("Using cached attempt at %d for key %s", lastTime, keyContext));
      callout.apply(true);
    }
  }

  private String convertWithStream(Map<Long, ?> map) {
    return map.keySet().stream()
            .map(key -> key + "=" + map.get(key))
            .collect(Collectors.joining(", ", "{", "}"));
  }

  public void deleteCircleFromHomServer(UiPolicyContainer uiPolicyContainer, Function<SuccessResponse, Void> callback){
    var policy = this.findPolicyHierarchy(uiPolicyContainer.getDid());
    // If no hierarchy or managed circle is found, the callback gets a failure response and the
    // server is not contacted.
    ManagedCircle mc = policy == null ? null : policy.getManagedCircle();

    if (mc == null){
      var dummy = new SuccessResponse();
      dummy.setSuccess(false);
      callback.apply(dummy);
      return;
    }

    mc.delete(sr->{
      if (sr.isSuccess()){
        // The circle leaves the local list only after the server confirms the delete.
        circles.remove(mc.circle);
        // With a parent, the child is removed from the parent's members and the parent is saved;
        // the callback then gets a new response that is true only if that save returned a result.
        // If the parent DID matches no hierarchy, the delete response is passed on unchanged.
        if (uiPolicyContainer.getParentDid() != null){
          //update parents when child goes away
          var parentHierarchy = this.findPolicyHierarchy(uiPolicyContainer.getParentDid());
          if (parentHierarchy != null){
            ManagedCircle parent = parentHierarchy.getManagedCircle();
            parent.removeCircle(mc.circle);
            parent.saveMembers(res ->{
              SuccessResponse response = new SuccessResponse();
              if (res != null){
                mergeCirclePolicies();
                response.setSuccess(true);
              } else {
                response.setSuccess(false);
              }
              callback.apply(response);
              return null;
            });
          } else {
            callback.apply(sr);
          }
        } else {
          callback.apply(sr);
        }
      } else {
        callback.apply(sr);
      }
      return null;
    });
  }

  /**
   * controllableMultiType picks the circle kind and must be "Person", "Location" or "Family". A
   * null type answers null at once; an unmatched type leaves target as found.
   */
  public void savePolicyToHomeServer(UiPolicyContainer uiPolicyContainer, String controllableMultiType, Function<ManagedCircle, Void> callback){
    var hierarchy = this.findPolicyHierarchy(uiPolicyContainer.getDid());
    ManagedCircle target = hierarchy == null ? null : hierarchy.getManagedCircle();
    if (controllableMultiType == null          ){
      callback.apply(null);
      return;
    }

    // With no existing hierarchy, a new circle of the requested kind is built from the container's
    // name; an unknown type leaves target null.
    if (target == null){
      switch (controllableMultiType){
        case "Person":
          target = this.person(uiPolicyContainer.getName());
          break;
        case "Location":
          target = this.location(uiPolicyContainer.getName());
          break;
        case "Family":
          target = this.family(uiPolicyContainer.getName());
          break;
        default:
      }
    } else {
      switch (controllableMultiType){
        case "Person":
          target = target.asPerson();
          break;
        case "Location":
          target = target.asLocation();
          break;
        case "Family":
          target = target.asFamily();
        default:
      }
    }

    var mc = target;
    if (mc == null){
      Log.d(TAG, "Circle policy being saved to home server is null.");
      return;
    }

    // The policy is built from the container and linked back to this managed circle before the DID
    // and parent steps use it.
    mc.circle.createCirclePolicy(uiPolicyContainer);
    mc.circle.getPolicy().setManagedCircle(mc);
    // The parent's member names the circle by its DID, so a new circle gets it first.
    mc.ensureDid(uiPolicyContainer);


    // The parent learns of the child only in memory here; the parent's member list reaches the
    // server later through saveMembers, after the update succeeds. A CircleNotEnsuredException is
    // only logged, and the save goes on.
    if (uiPolicyContainer.getParentDid() != null){
      //update the parent to know about new child
      var parentHierarchy = this.findPolicyHierarchy(uiPolicyContainer.getParentDid());
      if (parentHierarchy != null){
        ManagedCircle parent = parentHierarchy.getManagedCircle();
        try {
          parent.addCircle(mc.circle, "", new ArrayList<>(), mc.circle.getCircleType());
        } catch (CircleNotEnsuredException e) {
          Log.e(TAG, "Couldn't auto-add the circle to its parent...");
        }
      }
    }


    // Ensures the DID assignment, list upsert and merge run only for the first non-null result
    // this callback receives, even if it is invoked again.
    AtomicBoolean stateUpdated = new AtomicBoolean(false);
    mc.update(uiPolicyContainer, res->{
      if (res != null){
        if (!stateUpdated.get()){
          // Set did to container
          uiPolicyContainer.setDid(res.getDid());

          // Add or update circle in-memory state
          circles.addUniqueOrUpdate(res);


          // Update in-memory state
          mergeCirclePolicies();
          stateUpdated.set(true);
        }

        // Looked up after the merge, so the hierarchies searched already include this save's
        // changes.
        PolicyHierarchy parentHierarchy = findPolicyHierarchy(uiPolicyContainer.getParentDid());
        if (parentHierarchy == null){
          Log.d(TAG, "Could not find parent policy hierarchy.");
          // With no parent hierarchy, the save counts as a success only for a root: no parent DID,
          // or the app's own signing DID as parent.
          if (uiPolicyContainer.getParentDid() == null || uiPolicyContainer.getParentDid().equals(this.signingKeys.getDid())){
            callback.apply(mc
            );
          } else {
            Log.d(TAG, "Parent DID does not equal signing keys did");
            callback.apply(null);
          }
          return null;
        }

        // Update parent
        ManagedCircle parent = parentHierarchy.getManagedCircle();

        // Saving the parent's members persists the child added above; on success the state is
        // merged again and the saved circle is returned.
        parent.saveMembers(members -> {
          if (members != null){
            mergeCirclePolicies();
            callback.apply(mc);
          } else {
            Log.d(TAG, "Failed saving member.");
            callback.apply(null
            );
          }
          return null;
        });
      } else {
        Log.d(TAG, "Updating circle at home server failed.");
        callback.apply(null);
      }
      return null;
    });
  }

}
