/*
 * A game panel type with no members of its own, so everything comes from the core game panel.
 */
package com.quavinor.gloife;

import com.quavinor.core.QGamePanel;

public class GloifeGame extends QGamePanel {

}
