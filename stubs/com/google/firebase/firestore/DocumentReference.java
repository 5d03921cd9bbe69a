// Stand-in for Cloud Firestore's document (local): one JSON file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class DocumentReference {
    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    /**
     * Package-private here; the library's class has no write and stores through set or update
     * instead.
     */
    DocumentReference write(Object data) throws IOException {
        file.getParentFile().mkdirs();
        try (Writer w = new FileWriter(file)) {
            new Gson().toJson(data, w);
        }
        return this;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(FirebaseFirestore.IO, () -> {
            if (!file.exists()) return new DocumentSnapshot(null);
            try (Reader r = new FileReader(file)) {
                return new DocumentSnapshot(new Gson().fromJson(r, JsonElement.class));
            }
        });
    }
}
