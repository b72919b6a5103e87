/*
 * Immutable record of an id, a label and a list of 3D points, with a parser that builds one from a
 * single delimited text line.
 */
package com.welderex.wear;

import com.google.common.base.Splitter;
import com.google.mlkit.vision.common.PointF3D;

import java.util.ArrayList;
import java.util.List;

public class LandmarkData {
  private final String id;

  private final String label;

  private final List<PointF3D> points;

  public LandmarkData(String id, String label, List<PointF3D> p) {
    this.id = id;
    this.label = label;
    // Copies the points into an immutable list, so later changes to the caller's list do not show
    // here, and null elements make the copy throw.
    this.points = com.google.common.collect.ImmutableList.copyOf(p);
  }

  public static LandmarkData parseLandmarks(String pointsList, String delimiter) {
    // The delimiter is a regular expression. Exactly 101 fields are needed: the id, the label,
    // then 33 x, y, z triples. A wrong count or any coordinate that cannot be parsed returns null.
    List<String> list = Splitter.onPattern(delimiter).splitToList(pointsList);
    if (list.size() != 1 + 1 + 99) {
      return null;
    } else {
      String parsedId = list.get(0);
      String parsedLabel = list.get(1);
      ArrayList<PointF3D> parsedPoints = new ArrayList();

      for (int index = 2; index < list.size(); index += 3) {
        try {
          parsedPoints.add(PointF3D.from(Float.parseFloat(list.get(index)), Float.parseFloat(list.get(index + 1)), Float.parseFloat(list.get(index + 2))));
        } catch (NullPointerException | NumberFormatException e) {
          new StringBuilder().append("Invalid value ").append(list.get(index)).append(" for landmark position.");
          return null;
        }
      }

      return new LandmarkData(parsedId, parsedLabel, parsedPoints);
    }
  }

}
