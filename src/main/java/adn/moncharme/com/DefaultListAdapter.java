/*
 * Declares an empty public class with no fields or methods.
 */
package adn.moncharme.com;

public class DefaultListAdapter {
}
