// Stand-in for Cloud Firestore, over a local store of JSON files.
package com.google.firebase.firestore;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Executor;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    static final Executor IO = Schedulers.io()::scheduleDirect;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * Collections are folders under firestore.dir or the temp folder, not a server.
     */
    public CollectionReference collection(String path) {
        String root = new File(System.getProperty("java.io.tmpdir"), "firestore").getPath();
        return new CollectionReference(new File(System.getProperty("firestore.dir", root), path));
    }
}
