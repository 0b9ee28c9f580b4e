package com.zenbefen.android.model.license;

import app.ids.ResourceIds;

import java.util.LinkedList;
import java.util.List;

/**
 * Stores the list of the libraries we depend on.
 */
public final class LibraryList {

    /**
     * Private, so the class is used only through its static factory.
     */
    private LibraryList() {
    }

    /**
     * Returns a new mutable list on every call, so a caller may sort or trim its copy without
     * affecting later callers. Entries appear in the order they are added below.
     */
    public static List<Library> getAll() {
        // Iterating a LinkedList in display order is cheap, but each lookup by position costs time
        // proportional to the list length.
        LinkedList<Library> libraryList = new LinkedList<>();

        // Several entries reuse commonLicenseName and commonLicenseText, so one pair of license
        // resources backs many libraries, and editing those resources changes every one of them.
        libraryList.add(new Library("Android Support",
                "Copyright (c) 2011 The Android Open Source Project",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        libraryList.add(new Library("Facebook Android SDK",
                "Copyright (c) 2014-present, Facebook, Inc. All rights reserved.\n",
                ResourceIds.facebookLicenseName,
                ResourceIds.facebookLicenseText));
        libraryList.add(new Library("Twitter Kit for Android",
                "",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        libraryList.add(new Library("Android Weak Handler",
                "Copyright (c) 2014 Badoo Development",
                ResourceIds.weakHandlerLicenseName,
                ResourceIds.weakHandlerLicenseText));
        libraryList.add(new Library("OkHttp",
                "Copyright 2016 Square, Inc.",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        libraryList.add(new Library("Retrofit",
                "Copyright 2013 Square, Inc.",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        libraryList.add(new Library("Joda-Time",
                "",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        libraryList.add(new Library("LightBlue Bean SDK for Android",
                "Copyright (c) 2014 Little Robots",
                ResourceIds.weakHandlerLicenseName,
                ResourceIds.weakHandlerLicenseText));
        libraryList.add(new Library("MPAndroidChart",
                "Copyright (c) 2015 Jordan Sample.",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        libraryList.add(new Library("Gson",
                "Copyright 2008 Google Inc",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        libraryList.add(new Library("Gson On Fire",
                "Copyright (c) 2015 Casey Example",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        libraryList.add(new Library("Secure Preferences",
                "Copyright (c) 2013, Morgan Placeholder, Riley Example",
                ResourceIds.commonLicenseName,
                ResourceIds.commonLicenseText));
        return libraryList;
    }

}
