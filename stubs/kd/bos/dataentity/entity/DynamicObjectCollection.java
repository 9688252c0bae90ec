// Stand-in for the platform's collection of data entities (entry rows, multi-select basedata).
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
