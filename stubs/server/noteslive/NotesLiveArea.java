// Stand-in for the app's server (not the real server): the course's extras of the current version,
// the wrong-question notebook and the live classes (with the live SDK's web API), and the registration of their handlers.
// Seed data: data/wrongnote_questions.json, data/live_classes.json, data/live_sdk.json.
package server.noteslive;

import server.core.Router;
import server.course.Courses;
import server.store.DataStore;
import server.store.Users;

public class NotesLiveArea {
    private final DataStore store;
    private final Courses courses;
    private final Users users;

    public NotesLiveArea(DataStore store, Users users) {
        this.store = store;
        this.courses = new Courses(store, users);
        this.users = users;
    }

    public void register(Router router) {
        new WrongNoteHandler(courses, store.table("wrongnote_questions")).register(router);
        new LiveHandler(courses, store.table("live_classes")).register(router);
        new LiveSdkHandler(store, users, courses).register(router);
    }
}
