package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which Glide 3.7.0 names in its overloads of
 * Glide.with (the app uses androidx, so no support Fragment is ever passed). Nothing more.
 */
public class Fragment {
}
