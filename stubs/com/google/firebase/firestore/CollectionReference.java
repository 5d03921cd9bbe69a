// Stand-in for Cloud Firestore's collection (local): a folder of JSON files.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.UUID;

public class CollectionReference {
    private final File dir;

    CollectionReference(File dir) {
        this.dir = dir;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(new File(dir, id + ".json"));
    }

    /**
     * Writes one local JSON file on an io thread; nothing reaches a server.
     */
    public Task<DocumentReference> add(Object data) {
        DocumentReference doc = document(UUID.randomUUID().toString().replace("-", ""));
        return Tasks.call(FirebaseFirestore.IO, () -> doc.write(data));
    }
}
