package groupevent;

/** A group's apps were changed. */
public class UpdateGroupAppEvent {
}
