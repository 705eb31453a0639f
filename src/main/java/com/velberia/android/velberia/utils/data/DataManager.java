/*
 * The manager keeps one list per data set and resolves each object's id fields into object
 * references, with every lookup a linear scan that returns the first match or null. The shown
 * loaders replace a whole list through its setter, and only when it has entries; getters hand out
 * the stored list itself. Linking must run after the lists are set, because launches and boosters
 * are rendered from the linked references rather than from their ids. It can be run again, since
 * each launch's recoveries are rebuilt from scratch on every pass.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.data.Agency;
import com.velberia.android.velberia.data.Article;
import com.velberia.android.velberia.data.Booster;
import com.velberia.android.velberia.data.Event;
import com.velberia.android.velberia.data.FullRocket;
import com.velberia.android.velberia.data.LandingZone;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.data.LaunchStatus;
import com.velberia.android.velberia.data.Pad;
import com.velberia.android.velberia.data.Recovery;
import com.velberia.android.velberia.data.Rocket;
import com.velberia.android.velberia.data.RocketConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Holds every data set the app shows. The loaders fill it; {@link #loadAllObjects()} then links the
 * objects that refer to each other by id.
 */
public class DataManager {
    /**
     * Each list starts empty rather than null, so the emptiness check and the linking loops work
     * before any load. A setter swaps in a new list object, so a list fetched earlier through a
     * getter keeps its old contents.
     */
    private ArrayList<LandingZone> landingZones = new ArrayList<>();
    private ArrayList<LaunchStatus> statuses = new ArrayList<>();
    private ArrayList<Agency> agencies = new ArrayList<>();
    private ArrayList<Pad> pads = new ArrayList<>();
    private ArrayList<Rocket> rockets = new ArrayList<>();
    private ArrayList<RocketConfig> rocketConfigs = new ArrayList<>();
    private ArrayList<Booster> boosters = new ArrayList<>();
    private ArrayList<Launch> upcomingLaunches = new ArrayList<>();
    private ArrayList<Launch> pastLaunches = new ArrayList<>();
    private ArrayList<Recovery> recoveries = new ArrayList<>();
    private ArrayList<Article> articles = new ArrayList<>();
    private ArrayList<Event> events = new ArrayList<>();

    /**
     * True while any data set is empty.
     */
    public boolean missingData() {
        // All twelve lists need at least one entry for this to turn false. A load that fails or
        // yields nothing leaves the previous list in place, so a set that loaded once never counts
        // as missing again.
        return landingZones.isEmpty() || statuses.isEmpty() || agencies.isEmpty() || pads.isEmpty()
                || rockets.isEmpty() || rocketConfigs.isEmpty() || boosters.isEmpty()
                || upcomingLaunches.isEmpty() || pastLaunches.isEmpty() || recoveries.isEmpty()
                || articles.isEmpty() || events.isEmpty();
    }

    /**
     * Loads the copies that earlier fetches cached on the device, in the order LoadData fetches
     * them (statuses come before launches, which read status 0), then links the objects. A set
     * with no cached copy stays empty.
     */
    public void loadPermData(Context context) {
        // With fetch false each loader reads only its cached text. The boolean result is ignored,
        // so a set with no cache or a parse error is skipped and the next set still loads.
        new LoadLandingZones(context, false).fetchData();
        new LoadLaunchStatuses(context, false).fetchData();
        new LoadAgencies(context, false).fetchData();
        new LoadPad(context, false).fetchData();
        new LoadRockets(context, false).fetchData();
        new LoadRocketConfigs(context, false).fetchData();
        new LoadBoosters(context, false).fetchData();
        new LoadLaunches(context, false).fetchData();
        new LoadRecoveries(context, false).fetchData();
        new LoadArticles(context, false).fetchData();
        new LoadEvents(context, false).fetchData();
        // Linking waits until every set is in, so a lookup never misses a target only because its
        // list loaded later.
        loadAllObjects();
    }

    /**
     * Links rockets to their agency; configurations to their rocket and agency; boosters to their
     * configuration; recoveries to their booster and landing zone; and launches to their status,
     * provider, pad, configuration and recoveries.
     */
    public void loadAllObjects() {
        // An id with no match, such as a booster's -1 for a missing configuration, sets the link
        // to null. Callers must therefore handle null references.
        for (Rocket rocket : rockets) {
            rocket.setAgency(getAgency(rocket.getAgencyID()));
        }
        for (RocketConfig config : rocketConfigs) {
            config.setRocket(getRocket(config.getRocketID()));
            config.setAgency(getAgency(config.getAgencyID()));
        }
        for (Booster booster : boosters) {
            booster.setRocketConfig(getRocketConfig(booster.getRocketConfigID()));
        }

        // Recoveries find their launch through this map in constant time instead of scanning both
        // launch lists. Past launches are added after upcoming ones, so a past launch wins if two
        // launches share an id.
        HashMap<Integer, Launch> launches = new HashMap<>();
        for (Launch launch : getAllLaunches()) {
            launch.setStatus(getStatus(launch.getStatusID()));
            launch.setLSP(getAgency(launch.getLspID()));
            launch.setPad(getPad(launch.getPadID()));
            launch.setRocketConfig(getRocketConfig(launch.getRocketConfigID()));
            // This runs before the recovery loop below, so whatever it resets is refilled by that
            // loop. Calling the method again does not add a recovery to a launch twice.
            launch.clear();
            launches.put(launch.getId(), launch);
        }
        for (Recovery recovery : recoveries) {
            recovery.setBooster(getBooster(recovery.getBoosterID()));
            recovery.setLandingZone(getLandingZone(recovery.getLandingZoneID()));
            // A recovery whose launch id matches no launch keeps its booster and landing zone
            // links, but no launch lists it.
            Launch launch = launches.get(recovery.getLaunchID());
            if (launch != null) {
                launch.addRecovery(recovery);
            }
        }
    }

    /**
     * The list is new, with upcoming launches first and then past ones. Changing it does not touch
     * the stored lists.
     */
    private ArrayList<Launch> getAllLaunches() {
        ArrayList<Launch> launches = new ArrayList<>(upcomingLaunches);
        launches.addAll(pastLaunches);
        return launches;
    }

    /**
     * The number of this booster's flights up to and including the given launch.
     */
    public int countFlights(Launch launch, Booster booster) {
        // The launch must have a time, because comparing against a null time throws on unboxing.
        // The count relies on recoveries having been attached by linking. For example, if the
        // booster was recovered on launches at times 100 and 200, a query at 200 gives 2 and a
        // query at 150 gives 1.
        int flights = 0;
        for (Launch other : getAllLaunches()) {
            // Launches with no time yet are never counted.
            if (other.getTime() != null && other.getTime() <= launch.getTime()) {
                for (Recovery recovery : other.getRecoveries()) {
                    if (recovery.getBoosterID() == booster.getID()) {
                        flights++;
                        // Once one recovery matches, the launch is counted and the loop stops, so
                        // two recoveries of the same booster on one launch still count as one
                        // flight.
                        break;
                    }
                }
            }
        }
        return flights;
    }

    /**
     * Gives the rocket the launches of its configurations: upcoming ones from the farthest off,
     * then past ones from the latest, as a booster lists them.
     */
    public void addLaunchesToRocket(FullRocket rocket) {
        // Launches with no linked configuration are left out, so this depends on linking having
        // run first.
        ArrayList<Launch> launches = new ArrayList<>();
        for (Launch launch : upcomingLaunches) {
            if (launch.getRocketConfig() != null && launch.getRocketConfig().getRocketID() == rocket.getId()) {
                launches.add(launch);
            }
        }
        // Only the upcoming part is reversed, and past launches follow in their stored order. For
        // example, upcoming [A, B] and past [P, Q] give [B, A, P, Q].
        Collections.reverse(launches);
        for (Launch launch : pastLaunches) {
            if (launch.getRocketConfig() != null && launch.getRocketConfig().getRocketID() == rocket.getId()) {
                launches.add(launch);
            }
        }
        rocket.setLaunches(launches);
    }

    /**
     * Rockets keep their stored order, and a new list is returned each call.
     */
    public ArrayList<Rocket> getOrbitalRockets() {
        ArrayList<Rocket> orbital = new ArrayList<>();
        for (Rocket rocket : rockets) {
            if (!rocket.isSuborbital()) {
                orbital.add(rocket);
            }
        }
        return orbital;
    }

    /**
     * Ids are compared with ==, so they are plain ints, and the first entry with the id wins.
     */
    public LaunchStatus getStatus(int id) {
        for (LaunchStatus status : statuses) {
            if (status.getID() == id) {
                return status;
            }
        }
        return null;
    }

    public Agency getAgency(int id) {
        for (Agency agency : agencies) {
            if (agency.getId() == id) {
                return agency;
            }
        }
        return null;
    }

    public Pad getPad(int id) {
        for (Pad pad : pads) {
            if (pad.getId() == id) {
                return pad;
            }
        }
        return null;
    }

    private Rocket getRocket(int id) {
        for (Rocket rocket : rockets) {
            if (rocket.getId() == id) {
                return rocket;
            }
        }
        return null;
    }

    public RocketConfig getRocketConfig(int id) {
        for (RocketConfig config : rocketConfigs) {
            if (config.getId() == id) {
                return config;
            }
        }
        return null;
    }

    public Booster getBooster(int id) {
        for (Booster booster : boosters) {
            if (booster.getID() == id) {
                return booster;
            }
        }
        return null;
    }

    private LandingZone getLandingZone(int id) {
        for (LandingZone landingZone : landingZones) {
            if (landingZone.getId() == id) {
                return landingZone;
            }
        }
        return null;
    }

    /**
     * The returned list is the stored one, so changes a caller makes show up here.
     */
    public ArrayList<LandingZone> getLandingZones() {
        return landingZones;
    }

    public void setLandingZones(ArrayList<LandingZone> landingZones) {
        this.landingZones = landingZones;
    }

    public ArrayList<LaunchStatus> getStatuses() {
        return statuses;
    }

    public void setStatuses(ArrayList<LaunchStatus> statuses) {
        this.statuses = statuses;
    }

    public ArrayList<Agency> getAgencies() {
        return agencies;
    }

    public void setAgencies(ArrayList<Agency> agencies) {
        this.agencies = agencies;
    }

    public ArrayList<Pad> getPads() {
        return pads;
    }

    public void setPads(ArrayList<Pad> pads) {
        this.pads = pads;
    }

    public ArrayList<Rocket> getRockets() {
        return rockets;
    }

    public void setRockets(ArrayList<Rocket> rockets) {
        this.rockets = rockets;
    }

    public ArrayList<RocketConfig> getRocketConfigs() {
        return rocketConfigs;
    }

    public void setRocketConfigs(ArrayList<RocketConfig> rocketConfigs) {
        this.rocketConfigs = rocketConfigs;
    }

    public ArrayList<Booster> getBoosters() {
        return boosters;
    }

    public void setBoosters(ArrayList<Booster> boosters) {
        this.boosters = boosters;
    }

    public ArrayList<Launch> getUpcomingLaunches() {
        return upcomingLaunches;
    }

    public void setUpcomingLaunches(ArrayList<Launch> upcomingLaunches) {
        this.upcomingLaunches = upcomingLaunches;
    }

    public ArrayList<Launch> getPastLaunches() {
        return pastLaunches;
    }

    public void setPastLaunches(ArrayList<Launch> pastLaunches) {
        this.pastLaunches = pastLaunches;
    }

    public ArrayList<Recovery> getRecoveries() {
        return recoveries;
    }

    public void setRecoveries(ArrayList<Recovery> recoveries) {
        this.recoveries = recoveries;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }
}
