// Stand-in for the app's server (not the real server): the course area (courses and their
// members, counts, statistics, questions, activities, notebooks, resources, live classes), its
// placeholder hosts and the registration of its handlers. Seed data: data/course*.json.
package server.course;

import server.core.Router;
import server.store.DataStore;
import server.store.Users;

public class CourseArea {
    /** [N] CourseMgr course list, counts, code, quitting. */
    static final String[] COURSE_API = {"course-api.edu-platform.example"};

    /** [O] Up366UrlMapper (school.eduportal), [N] CourseMgr (school.edu-platform), HttpMgrUtils (school.eduapp). */
    static final String[] SCHOOL = {
            "school.eduportal.example", "school.edu-platform.example", "school.eduapp.example"};

    /** [N] CourseMgr statistics. */
    static final String[] DSB_API = {"dsb-api.edu-platform.example"};

    private final Courses courses;

    public CourseArea(DataStore store, Users users) {
        this.courses = new Courses(store, users);
    }

    public void register(Router router) {
        new CourseHandler(courses).register(router);
        new CountHandler(courses).register(router);
    }
}
