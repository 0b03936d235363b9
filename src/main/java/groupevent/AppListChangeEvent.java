package groupevent;

/** The group-app list changed. */
public class AppListChangeEvent {
}
