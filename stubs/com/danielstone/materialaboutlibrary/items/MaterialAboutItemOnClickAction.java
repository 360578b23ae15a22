// Stand-in for material-about-library (not served here): what an about item does when clicked
package com.danielstone.materialaboutlibrary.items;

public interface MaterialAboutItemOnClickAction {

  void onClick();
}
