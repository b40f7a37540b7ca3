package app.di;

/**
 * ViewModelComponent extends this to expose its map from view model names to providers.
 */
public abstract class ViewModelComponentBase implements a8.c_2.b_2, d8.a_2 {
}
