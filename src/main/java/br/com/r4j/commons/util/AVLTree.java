/*
 * Stores key/element pairs in a self-balancing binary search tree whose nodes carry a balance
 * factor equal to right subtree height minus left subtree height. A sentinel head node holds the
 * real root as its left child, so replacing the root goes through the same parent-link code as any
 * other node. put and remove find their place with the Comparator, falling back to the Resolutor
 * on ties, and then call fixupInsertion or fixupRemotion. Those fixups walk toward the head
 * adjusting balances, rotate with shrinkLeftSubTree (right rotation) or shrinkRightSubTree (left
 * rotation) where a factor reaches ±2, and keep the size counter. Many steps print trace text to
 * standard output.
 */
package br.com.r4j.commons.util;

import java.util.Comparator;

public class AVLTree {

	/**
	 * Node with key, element, both child links, parent link and balance; the fixups rotate any
	 * node whose balance reaches ±2, so outside them it stays between -1 and 1.
	 */
	protected static class AVLNode implements INodeMap {

		public AVLNode left = null;
		public AVLNode right = null;
		public AVLNode parent = null;
		public int balance = 0;
		public Object key;
		public Object element;
		
		public AVLNode() {super();}
		public AVLNode(Object keyNew, Object elementNew) {super(); key = keyNew; element = elementNew; }
		public Object getKey() {return key;}
		public void setKey(Object keyNew) {key = keyNew;}
		public Object getElement() {return element;}
		public void setElement(Object elementNew) {element = elementNew;}
		public AVLNode getLeft() {return left;}
		public void setLeft(AVLNode leftNew) {left = leftNew;}
		public AVLNode getRight() {return right;}
		public void setRight(AVLNode rightNew) {right = rightNew;}
		public AVLNode getParent() {return parent;}
		public void setParent(AVLNode parentNew) {parent = parentNew;}
		public int getBalance() {return balance;}
		public void setBalance(int balanceNew) {balance = balanceNew;}
	}
	
	private Comparator comp;
	/**
	 * resolve receives the new and existing nodes in put, resolveKeys receives the two keys in get
	 * and remove; its sign is read like a comparator result, and zero means the same entry.
	 */
	private Resolutor resol;
	/**
	 * Sentinel without a key: head.left is the root (null when empty) and the root's parent points
	 * back here, so upward loops stop at head.
	 */
	private AVLNode head;
	/**
	 * Node count, raised by put for the first node and by fixupInsertion otherwise, lowered once
	 * per fixupRemotion call; replacing an equal entry leaves it unchanged.
	 */
	private long size = 0;
	/**
	 * Modes for traverse; any other byte value falls through to in-order.
	 */
	public static final byte PRE_ORDER = 1;
	public static final byte IN_ORDER = 2;
	public static final byte POS_ORDER = 3;

	public AVLTree(Comparator compNew, Resolutor resolNew) {
		super();
		head = new AVLNode();
		comp = compNew;
		resol = resolNew;
	}
	
	/**
	 * Prints each node as |key, balance| in the chosen order; an empty tree prints nothing, and
	 * starting at head.left keeps the keyless sentinel out.
	 */
	public void traverse(byte mode) {
		if (head.left == null) return;
		if (mode == PRE_ORDER) traversePre(head.left);
		else if (mode == POS_ORDER) traversePos(head.left);
		else traverseIn(head.left);
		
	}
	
	protected void traversePre(AVLNode theOne) {
		System.out.print("|" + theOne.key.toString() + ", " + theOne.balance + "|");
		if (theOne.left != null) traversePre(theOne.left);
		if (theOne.right != null) traversePre(theOne.right);
	}
	protected void traversePos(AVLNode theOne) {
		if (theOne.left != null) traversePos(theOne.left);
		if (theOne.right != null) traversePos(theOne.right);
		System.out.print("|" +theOne.key.toString() + ", " + theOne.balance + "|");
	}
	protected void traverseIn(AVLNode theOne) {
		if (theOne.left != null) traverseIn(theOne.left);
		System.out.print("|" +theOne.key.toString() + ", " + theOne.balance + "|");
		if (theOne.right != null) traverseIn(theOne.right);
	}
	

	/**
	 * Adds the pair, or swaps out the node that ties after both comparator and resolver. Example
	 * with integer keys 1, 2, 3 in that order: 2 goes right of 1, 3 right of 2, and fixupInsertion
	 * rotates so 2 is root with both children at balance 0.
	 */
	public void put(Object key, Object element){
		if (head.left == null) {
			size = size+1;
			head.left = new AVLNode(key,element);
			// Linking the root back to head lets later rotations and parent-slot updates treat it
			// like any other child.
			head.left.parent = head;
		} else {
			AVLNode nodeIterator = head.left;
			AVLNode nodeNew = new AVLNode(key,element);
			
			while (true) {
				
				int result = comp.compare(nodeNew.key, nodeIterator.key);
				if (result == 0) result = resol.resolve(nodeNew, nodeIterator);
				
				if (result < 0) {
					if (nodeIterator.left == null) {
						nodeNew.parent = nodeIterator;
						nodeIterator.left = nodeNew;
						
						// The new leaf has balance 0; fixupInsertion counts it and rebalances its
						// ancestors.
						fixupInsertion(nodeNew);
						
						break;
					}else{
						nodeIterator = nodeIterator.left;
					}
					
				} else if (result > 0) {
					System.out.print("|adição a dereta   |");
					if (nodeIterator.right == null) {
						nodeNew.parent = nodeIterator;
						nodeIterator.right = nodeNew;
						System.out.print("|entra fixup|");
						fixupInsertion(nodeNew);
						
						break;
					}else{
						nodeIterator = nodeIterator.right;
					}
				} else {
					
					// Equal entry: the new node takes the old one's parent, children and balance,
					// so shape and heights stay the same and neither a fixup nor a size change is
					// needed.
					nodeNew.parent = nodeIterator.parent;
					nodeNew.left = nodeIterator.left;
					nodeNew.right = nodeIterator.right;
					
					if (nodeIterator.parent.left == nodeIterator)
						nodeIterator.parent.left = nodeNew;
					else
						nodeIterator.parent.right = nodeNew;
					
					if(nodeIterator.right != null)
						nodeIterator.right.parent = nodeNew;
					
					if(nodeIterator.left != null)
						nodeIterator.left.parent = nodeNew;
					
					nodeNew.balance = nodeIterator.balance;
					
					break;
				}
			}
		}
	}
	
	/**
	 * Same descent as put, but ties go to resolveKeys on plain keys; null comes back both for a
	 * missing key and for a stored null element.
	 */
	public Object get(Object key){
		AVLNode nodeIterator = head.left;
		
			while(nodeIterator !=null){
				
				int result = comp.compare(key, nodeIterator.key);
				if (result == 0) result = resol.resolveKeys(key, nodeIterator.key);
				
				if (result > 0) {
					nodeIterator = nodeIterator.right;
				} else if(result < 0){
					nodeIterator = nodeIterator.left;
				}else{
					
					break;
				}
			}
		if (nodeIterator != null)
			return nodeIterator.element;
		else return null;
	}
	
	/**
	 * Finds the node like get, unlinks it in one of four cases and calls fixupRemotion once with
	 * the node whose side got shorter, passing +1 when its left side shrank and -1 when its right
	 * side did. Returns the removed element, or null if nothing matched.
	 */
	public Object remove(Object key){	
			
		AVLNode nodeIterator = head.left;
		
			int result = 0;
			System.out.print("|entered remotion|");
			while(nodeIterator !=null){
				
				result = comp.compare(key, nodeIterator.key);
				if (result == 0) result = resol.resolveKeys(key, nodeIterator.key);
				
				if (result > 0) {
					nodeIterator = nodeIterator.right;
				} else if(result < 0){
					nodeIterator = nodeIterator.left;
				}else{
					System.out.print("|xxx/\nodeIterator.balance = " + nodeIterator.balance + "| ");
					System.out.print("|xxx/\nodeIterator.parent.balance = " + nodeIterator.parent.balance + "| ");
					if(nodeIterator.parent.balance == 1) {
						System.out.print("|xxx/\nodeIterator.parent.right = " + nodeIterator.parent.right + "| ");
						if (nodeIterator.parent.right != null)
							System.out.print("|xxx/\nodeIterator.parent.right.balance = " + nodeIterator.parent.right.balance + "| ");
					}
					// Leaf: the parent simply loses that child.
					if(nodeIterator.left == null){
						if(nodeIterator.right == null){
							if(nodeIterator.parent.left == nodeIterator ){
								nodeIterator.parent.left = null;
								fixupRemotion(nodeIterator.parent, 1);
							}else{
								nodeIterator.parent.right = null;
								fixupRemotion(nodeIterator.parent, -1);
							}
						}else{//// só tem filho direito
							
							System.out.print("|// só tem filho direito| ");
							// One child: the child is lifted into the removed node's slot; under
							// the balance rule a lone child is a leaf, so that side loses one
							// level.
							nodeIterator.right.parent = nodeIterator.parent;
							
							if(nodeIterator.parent.left == nodeIterator ) {
								
								System.out.print("|pai esquerdo-> nodeIterator.parent.balance = " + nodeIterator.parent.balance + "| ");
								System.out.print("|nodeIterator.balance = " + nodeIterator.balance + "| ");
								System.out.print("|nodeIterator.right.balance = " + nodeIterator.right.balance + "| ");
						
								nodeIterator.parent.left = nodeIterator.right;
								fixupRemotion(nodeIterator.parent, 1);
								
							}else{
								
								System.out.print("|pai direito-> nodeIterator.parent.balance = " + nodeIterator.parent.balance + "| ");
								System.out.print("|nodeIterator.balance = " + nodeIterator.balance + "| ");
								System.out.print("|nodeIterator.right.balance = " + nodeIterator.right.balance + "| ");
						
								nodeIterator.parent.right = nodeIterator.right;
								fixupRemotion(nodeIterator.parent, -1);
							}
						}
					}else{
						if(nodeIterator.right == null){
							////só tem filho esquerdo.
							System.out.print("|// só tem filho esquerdo.| ");
							nodeIterator.left.parent = nodeIterator.parent;
							if(nodeIterator.parent.left == nodeIterator ){
								nodeIterator.parent.left = nodeIterator.left;
								fixupRemotion(nodeIterator.parent, 1);
							}else{
								nodeIterator.parent.right = nodeIterator.left;			
								fixupRemotion(nodeIterator.parent, -1);
							}
						}else {////tem os dois filhos.
							System.out.print("|// tem os dois filhos.| ");
							// Two children and the right child has no left child: that right child
							// is the in-order successor and moves up with its own right subtree.
							if(nodeIterator.right.left == null){
								if(nodeIterator.parent.left == nodeIterator ){
									nodeIterator.parent.left = nodeIterator.right;
								}else{
									nodeIterator.parent.right = nodeIterator.right;
								}
								nodeIterator.right.left = nodeIterator.left;
								nodeIterator.left.parent = nodeIterator.right;
								nodeIterator.right.parent = nodeIterator.parent;
								// It inherits the removed node's balance, then gets -1 because its
								// right side is now one level shorter than the removed node's
								// right side was.
								nodeIterator.right.balance = nodeIterator.balance;
								fixupRemotion(nodeIterator.right, -1);
							}else{
								// Otherwise the successor is the leftmost node of the right
								// subtree; it is unhooked, its right child taking its slot, then
								// it takes the removed node's links and balance.
								AVLNode changeNode = nodeIterator.right;
								AVLNode nodeTmp;
								
								while (changeNode.left != null) changeNode = changeNode.left;
								changeNode.parent.left = changeNode.right;
								if (changeNode.right != null) changeNode.right.parent = changeNode.parent;
								// nodeTmp is the successor's former parent, whose left side just
								// lost a level, hence the +1 passed below.
								nodeTmp = changeNode.parent;
								
								changeNode.parent = nodeIterator.parent;
								changeNode.right = nodeIterator.right;
								changeNode.left = nodeIterator.left;
								changeNode.balance = nodeIterator.balance;
								
								if(nodeIterator.parent.left == nodeIterator ) nodeIterator.parent.left = changeNode;
								else nodeIterator.parent.right = changeNode;
								
								nodeIterator.right.parent = changeNode;
								nodeIterator.left.parent = changeNode;
								
								fixupRemotion(nodeTmp, 1);
							}
						}
					}
					System.out.print("|return nodeIterator.element|");
					return nodeIterator.element;
				}
			}
		System.out.print("|return null|");
		return null;
	}
	
	/**
	 * toBeChanged is the node whose one side lost a level and diff the resulting balance change;
	 * size drops by one per call, so remove calls it exactly once per removal.
	 */
	public void fixupRemotion(AVLNode toBeChanged, int diff) {
		
		size = size-1;
		// Reached when the removed node was the root with at most one child; the sentinel has no
		// balance to keep.
		if(toBeChanged == head) return;
		
		// A result of ±1 means the other side is still as tall, so the height is unchanged and the
		// check below stops; 0 means this subtree shrank.
		toBeChanged.balance += diff;
		System.out.print("|entered fixupRemotion|");

		// remoção na esquerda
		if(toBeChanged.balance == 2){
			System.out.print("|toBeChanged.balance == 2|");
			// Single left rotation when the right child is 0 or +1, otherwise a right rotation of
			// that child first. Example: +2 with right child +1 leaves both at 0 and the walk goes
			// on.
			if(toBeChanged.right.balance >=0) shrinkRightSubTree(toBeChanged);
			else{
				shrinkLeftSubTree(toBeChanged.right);
				shrinkRightSubTree(toBeChanged);
			}
			// After a rotation the subtree root is the former child. The walk continues from it
			// when the rotation lowered the subtree height.
			toBeChanged = toBeChanged.parent;
		// remoção na direita
		}else if(toBeChanged.balance == -2){
			System.out.print("|toBeChanged.balance == -2|");
			if(toBeChanged.left.balance <=0) shrinkLeftSubTree(toBeChanged);
			else{
				shrinkRightSubTree(toBeChanged.left);
				shrinkLeftSubTree(toBeChanged);
			}
			toBeChanged = toBeChanged.parent;
		}else {System.out.print("|else toBeChanged.balance == 2/-2|"); }
		// A rotation over a child of balance 0 keeps the subtree height, so nothing above changes.
		if(toBeChanged.balance != 0) return;

		// From here toBeChanged's subtree is one level shorter than before the removal.
		AVLNode nodeParent = toBeChanged.parent;
		System.out.print("|entered while (nodeParent != head)|");
		// Going up: a parent moving from 0 to ±1 keeps its height and stops the walk. A parent
		// moving to 0 got shorter and continues. A parent reaching ±2 is rotated and continues
		// only when the rotated subtree's root ends at 0.
		while(nodeParent != head){
					
			if(nodeParent.left == toBeChanged){
				if(nodeParent.balance == 0){
					nodeParent.balance = 1;
					return;
				}else if(nodeParent.balance == -1)
					nodeParent.balance = 0;
				else{
					nodeParent.balance = 2;
					System.out.print("|going to if  (nodeParent.right.balance == 1)|");
					// Uses >= 0 because a removal, unlike an insertion, can leave the taller
					// sibling at 0; a single rotation then leaves the new root at -1, and the
					// check below ends the walk.
					if (nodeParent.right.balance >= 0) shrinkRightSubTree(nodeParent);
					else{
						shrinkLeftSubTree(nodeParent.right);
						shrinkRightSubTree(nodeParent);
					}
					nodeParent = nodeParent.parent;
				}
			}else{
				if(nodeParent.balance == -1){
					nodeParent.balance = -2;
					System.out.print("|going to if  (nodeParent.left.balance == -1)|");
					if (nodeParent.left.balance <= 0) shrinkLeftSubTree(nodeParent);
					else{
						shrinkRightSubTree(nodeParent.left);
						shrinkLeftSubTree(nodeParent);
					}
					nodeParent = nodeParent.parent;
				}else if(nodeParent.balance == 1) nodeParent.balance = 0;
				else {
					nodeParent.balance = -1;
					return;
				}
			}
			// Covers both the plain drop to 0 and a rotated root: 0 means the subtree shrank, so
			// the walk moves one level up.
			if(nodeParent.balance != 0) return;
			toBeChanged = nodeParent;
			nodeParent = nodeParent.parent;
		}
			
	}
	
	
	/**
	 * nodeNew starts as the fresh leaf and climbs: a parent at 0 tilts toward the grown side and
	 * passes the growth up, one tilted the other way levels to 0 and stops, and one tilted the
	 * same way reaches ±2, is rotated back to its old height and ends the loop.
	 */
	public void fixupInsertion(AVLNode nodeNew) {
		
		size=size+1;
		AVLNode nodeParent = nodeNew.parent;
		System.out.print("|entered fixupInsertion|");
		
		while (nodeParent != head){
			if (nodeParent.left == nodeNew) {
				System.out.print("|nodeParent.left == nodeNew|");
				if(nodeParent.balance > 0){
					nodeParent.balance = 0;
					break;
				}
				if(nodeParent.balance != 0){
					
					nodeParent.balance = -2;
					System.out.print("|nodeParent.left.balance = " + nodeParent.left.balance+ "|");
					// The left child just grew, so it is -1 or +1: -1 takes one right rotation, +1
					// a left rotation of the child and then a right rotation of the parent.
					if(nodeParent.left.balance == -1){
						
						shrinkLeftSubTree(nodeParent); 
						
					}else{
						shrinkRightSubTree(nodeParent.left);
						shrinkLeftSubTree(nodeParent);
					}
					nodeParent = nodeParent.parent;
					break;
				}else{
					System.out.print("|nodeParent.balance == 0|");
					nodeParent.balance = -1;
				}
			}else{
				if(nodeParent.balance > 0){
					nodeParent.balance = 2;
					System.out.print("|nodeParent.balance > 0|");
					// Mirror case: a +1 right child takes one left rotation, otherwise a double
					// rotation.
					if(nodeParent.right.balance == 1) {
						System.out.print("|shrinkRightSubTree(nodeParent)|");
						shrinkRightSubTree(nodeParent);
					}
					else {
						System.out.print("|shrinkLeftSubTree(nodeParent.right)->shrinkRightSubTree(nodeParent)" + nodeParent.right.balance+ "|");
						shrinkLeftSubTree(nodeParent.right);
						shrinkRightSubTree(nodeParent);
					}
					nodeParent = nodeParent.parent;
					break;
				}else if(nodeParent.balance != 0){
					nodeParent.balance = 0;
					break;
				}else{
					System.out.print("|nodeParent.balance == 0|");
					nodeParent.balance = 1;
				}
			}	
			nodeNew = nodeParent;
			nodeParent = nodeParent.parent;
		}
	}
	
	
	
	
	/**
	 * Right rotation: left child L rises into toBeLowered's slot, toBeLowered becomes L's right
	 * child and L's old right subtree becomes toBeLowered's left. Needs a non-null left child and
	 * parent; the sentinel is the root's parent.
	 */
	public void shrinkLeftSubTree(AVLNode toBeLowered) {
		
		// toBeLowered becomes old + 1 - min(L, 0). Example: toBeLowered -2 with L -1 gives -2 + 1
		// + 1 = 0.
		if(toBeLowered.left.balance <0) toBeLowered.balance = toBeLowered.balance + 1 - toBeLowered.left.balance;
		else
		toBeLowered.balance++;
		
		// L becomes old + 1 + max(new toBeLowered, 0); in the example -1 + 1 = 0. Both balances
		// are computed before any link changes, while L is still the child.
		if(toBeLowered.balance >0) toBeLowered.left.balance = toBeLowered.left.balance + 1 + toBeLowered.balance;
		else
		toBeLowered.left.balance++;
		
		System.out.print("|entered shrinkLeftSubTree|");
		
		if(toBeLowered.parent.left == toBeLowered) toBeLowered.parent.left = toBeLowered.left;
		else toBeLowered.parent.right = toBeLowered.left;
		
		toBeLowered.left.parent = toBeLowered.parent;
		toBeLowered.parent = toBeLowered.left;
		// The parent slot is repointed to L before toBeLowered.left is overwritten with L's right
		// subtree, which would otherwise lose the reference to L.
		toBeLowered.left = toBeLowered.left.right;
		if(toBeLowered.left != null) toBeLowered.left.parent = toBeLowered;
		toBeLowered.parent.right = toBeLowered;	
	}
	
	/**
	 * Left rotation mirroring shrinkLeftSubTree: right child R rises and R's old left subtree
	 * becomes toBeLowered's right.
	 */
	public void shrinkRightSubTree(AVLNode toBeLowered) {
		
		// toBeLowered becomes old - 1 - max(R, 0), then R becomes old - 1 + min(new toBeLowered,
		// 0). Example from removal: toBeLowered +2 with R 0 gives toBeLowered 1 and R -1, keeping
		// the height.
		if(toBeLowered.right.balance >0) toBeLowered.balance = toBeLowered.balance - 1 - toBeLowered.right.balance;
		else
		toBeLowered.balance--;
		
		if(toBeLowered.balance <0) toBeLowered.right.balance = toBeLowered.right.balance - 1 + toBeLowered.balance;
		else
		toBeLowered.right.balance--;
		
		System.out.print("|entered shrinkRightSubTree|");
		
		if(toBeLowered.parent.left == toBeLowered) toBeLowered.parent.left = toBeLowered.right;
		else toBeLowered.parent.right = toBeLowered.right;
		
		toBeLowered.right.parent = toBeLowered.parent;
		toBeLowered.parent = toBeLowered.right;
		toBeLowered.right = toBeLowered.right.left;
		if(toBeLowered.right != null) toBeLowered.right.parent = toBeLowered;
		toBeLowered.parent.left = toBeLowered;
	}
}
