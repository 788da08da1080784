package me.ixnovik.shot;

/**
 * Something that shows the progress of a long job, told in percent.
 */
public interface Updatable {
    void update(int point);
}
