/*
 * Wraps a JBullet RigidBody as an engine component and keeps it in step with the game object each
 * frame. The first update() builds the body from the current transform and the compound shape.
 * Later frames call prePhysic() before the world step, which sends the changed settings, the
 * velocity and the transform into the body. posPhysic() runs after the step and copies the
 * position, rotation and velocities back, as physicsDirectional allows. The collision list is
 * emptied in prePhysic and filled through addCollision. The static initInterpreteList() builds the
 * getters, setters and calls that NodeScript uses on a Rigidbody.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.MotionState;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Physics.Objects.DynamicCompoundShape;
import com.lorritro.icescream7.Engines.Physics.Objects.PhysicsControllerMinimal;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class Rigidbody extends PhysicsController implements Serializable , PhysicsControllerMinimal {

	/**
	 * Created lazily by getBulletShape(), which returns this same object to the RigidBody
	 * constructor. It is cleared and set to null on removal, so the next add starts with a new,
	 * empty shape.
	 */
	public DynamicCompoundShape compoundShape;
	/**
	 * Stays null until addToPhysics() and goes back to null in RemoveRigidbodyFromPhysics.
	 * posPhysic checks for null; prePhysic assumes the body exists.
	 */
	public RigidBody bulletRigidbody;
	public MotionState motionState;

	/**
	 * Allocated in addToPhysics and reused afterwards as the output argument of
	 * calculateLocalInertia in prePhysic.
	 */
	public Vector3f localInertia;

	
	/**
	 * Stored as given. prePhysic and addToPhysics send 1 in place of any value <= 0, but addForce
	 * divides by the raw field.
	 */
	@Expose
	public float mass = 1;
	@Expose
	public  boolean useGravity = true;
	@Expose
	public  Freeze freeze = new Freeze();
	/**
	 * PX, PY and PZ only zero the matching gravity axis in prePhysic. Velocity and rotation are
	 * not touched here.
	 */
	@Expose
	public  Rigidbody.CollisionMode collisionMode = CollisionMode.Discrete;
	/**
	 * Clamped to 0..1 only when sent, so a value of 1.5 is sent as 1.0 while the field keeps 1.5.
	 */
	@Expose
	public float friction = 0.5f;
    @Expose
	public float linearDamping = 0.1f;
    @Expose
	public float angularDamping = 0.1f;
	@Expose
	public float restitution = 0.2f;
	/**
	 * Both CCD values reach the body only in Continuous mode. Discrete sends 0 for both, which
	 * turns CCD off.
	 */
	@Expose
	public  float ccdMotionThreshold = 0.1f;
	@Expose
	public  float ccdSweptSphereRadius = 0.1f;

	/**
	 * Chooses which way the state flows. TransformOnly pushes the transform into physics in
	 * prePhysic, PhysicOnly reads physics back in posPhysic, and ByDirectional does both.
	 */
	@Expose
	private Directional physicsDirectional = Directional.ByDirectional;

	/**
	 * A per-axis factor applied to the scene gravity. getGravityMultiplier() rebuilds it if
	 * deserialization left it null.
	 */
	@Expose
	private Vector3 gravityMultiplier = new Vector3(1);	

	/**
	 * Holds only the contacts reported since the last prePhysic, because prePhysic clears it
	 * before each step. Read it between posPhysic and the next frame.
	 */
	public List<Collision> collisions = new LinkedList<>();


	/**
	 * The velocity on the engine side. addForce and addVelocity change it, prePhysic writes it
	 * over the body's velocity, and posPhysic copies the body's velocity back. The Vector3f fields
	 * are reused buffers for that transfer.
	 */
	public Vector3 velocity =  new Vector3();
	public Vector3f physicsVelocity = new Vector3f();
	
	public Vector3 angularVelocity = new Vector3();
	public Vector3f physicsAngularVelocity = new Vector3f();

	/**
	 * Caches of the last values sent to the body, so prePhysic calls a setter only on change.
	 * Friction and damping are clamped to 0..1 and can never equal -9999, so they are always sent
	 * on the first pass. Mass is never 0 there, because the effective mass is positive or
	 * infinite.
	 */
	public float lastSentMass = 0;
	public float lastSentFriction = -9999;
	public float lastSentLDamping = -9999;
	public float lastSentDamping = -9999;
	public float lastSentRestitution = -9999;


	/**
	 * A reusable buffer for the scaled gravity, allocated on the first prePhysic that uses
	 * gravity.
	 */
	private Vector3f bulletGravity;

	/**
	 * Set by onDeletedCollider and consumed once in update, which removes the body from the world
	 * and adds it back.
	 */
	private boolean scheduleRefreshCompoound = false;
	/**
	 * True from the first update until a removal. isEnabled() reports this flag, and update uses
	 * it to choose between building the body and syncing it.
	 */
	private boolean onPhysics =  false;

	public Rigidbody() {
	}

	public Rigidbody(float mass) {
		this.mass = mass;
	}

	/**
	 * Restitution, collisionMode, the CCD values and gravityMultiplier keep their field defaults.
	 * clone() relies on this constructor.
	 */
	public Rigidbody(float mass, boolean useGravity, Freeze freeze, float friction, float linearDamping, float angularDamping, Directional physicsDirectional) {
		this.mass = mass;
		this.useGravity = useGravity;
		this.freeze = freeze;
		this.friction = friction;
		this.linearDamping = linearDamping;
		this.angularDamping = angularDamping;
		this.physicsDirectional = physicsDirectional;
	}

	/**
	 * On the first call the body is built and synced. Each later call runs the prePhysics script
	 * hook and then prePhysic. super.update runs first, so anything it does to the transform is
	 * included in what prePhysic pushes.
	 */
	@Override
	public void update(GameObject gameObject,Engine engine,Context context) {
		super.update(gameObject,engine,context);

		// Reads the child count of the compound shape each frame. It feeds the engine's per-frame
		// collider statistics below.
		shapesCount = getBulletShape().getNumChildShapes();
		if(onPhysics)
		{
			// These counters are raised only on frames where the body already exists, so the frame
			// that creates it is not counted.
			engine.tempPhysicsObjs++;
			engine.tempPhysicsColliders += shapesCount;
			// The script hook runs before prePhysic, so changes a script makes in prePhysics are
			// sent in the same frame.
			if(Core.gameController.gameRunning)
				gameObject.callFunction("prePhysics",null,engine, context);
			prePhysic();
			// The refresh runs after prePhysic, so the re-added body already carries this frame's
			// settings and transform.
			if(scheduleRefreshCompoound)
			{
				// Re-adding the body makes the world pick up the changed compound shape
				if(onPhysics) {
					engine.physicsEngine.dynamicsWorld.removeRigidBody(bulletRigidbody);
					engine.physicsEngine.dynamicsWorld.addRigidBody(bulletRigidbody);
				}
				scheduleRefreshCompoound = false;
			}
		}

		//All the outer transform manipulation is done before this.

		if(!onPhysics) {
			// prePhysic runs right after creation so the body gets friction, damping, gravity and
			// the transform before its first step. onPhysics becomes true only afterwards, which
			// keeps this frame out of the branch above.
			addToPhysics(engine, context);
			prePhysic();
			onPhysics = true;
		}
	}

	/**
	 * Destroys the body and empties the shape, unlike turnGarbage, which only removes the body
	 * from the world. Resetting the caches makes the next addToPhysics and prePhysic send every
	 * value again.
	 */
	private void RemoveRigidbodyFromPhysics(Engine engine)
	{
		engine.physicsEngine.dynamicsWorld.removeRigidBody(bulletRigidbody);
		bulletRigidbody.destroy();
		bulletRigidbody = null;

		compoundShape.clear();
		compoundShape = null;

		onPhysics = false;
		scheduleRefreshCompoound = false;

		// These are the same sentinels as the field initializers, so a re-added body behaves like
		// a new one.
		lastSentMass = 0;
		lastSentFriction = -9999;
		lastSentLDamping = -9999;
		lastSentDamping = -9999;

		lastSentRestitution = -9999;
	}

	/**
	 * Runs while the component is disabled. Only an added body is torn down, so repeated disabled
	 * frames do nothing.
	 */
	@Override
	public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
		super.disabledUpdate(gameObject, engine, context);
		if(onPhysics)
		{
			RemoveRigidbodyFromPhysics(engine);
		}
	}

	private int shapesCount;
	/**
	 * Requires bulletRigidbody and compoundShape to exist, which holds once addToPhysics has run.
	 * update and addToPhysics call it once per frame, before the world steps.
	 */
	public void prePhysic(){
		// Skips all syncing when the game object is already garbage, so nothing is sent for a
		// destroyed object.
		if(!ObjectUtils.notGarbage(gameObject))
			return;
		//Update the info we need

		float mass = this.mass <= 0 ? 1 : this.mass;
		// Example: friction -0.3 is clamped to 0.0. If the clamped value equals lastSentFriction,
		// setFriction is skipped.
		float friction = Mathf.clamp(0.0f,this.friction,1.0f);
		if(lastSentFriction != friction)
		{
			bulletRigidbody.setFriction(friction);
			lastSentFriction = friction;
		}

		// setDamping takes both values at once, so a change in either one resends both.
		float linearDamping = Mathf.clamp(0.0f,this.linearDamping,1.0f);
		float angularDamping = Mathf.clamp(0.0f,this.angularDamping,1.0f);
		if(lastSentDamping != angularDamping || lastSentLDamping != linearDamping)
		{
			bulletRigidbody.setDamping(linearDamping, angularDamping);
			lastSentDamping = angularDamping;
			lastSentLDamping = linearDamping;
		}

		// Restitution is sent as stored, without clamping.
		if(lastSentRestitution != restitution)
		{
			bulletRigidbody.setRestitution(restitution);
			lastSentRestitution = restitution;
		}

		// A dynamic object uses mass 1 when the field is <= 0. For example, mass -2 is sent as 1.
		// The mass and inertia are resent only when that effective mass changes.
		if(gameObject.transform.getState() != Transform.State.STATIC) {
			if( lastSentMass != mass) {
				try {
					// Exceptions from the shape are swallowed, and setMassProps still runs with
					// whatever localInertia holds. An empty compound shape therefore cannot stop
					// the mass update.
					compoundShape.recalculateLocalAabb(); //Prevention of having a weird local shape
					compoundShape.calculateLocalInertia(mass, localInertia);
				}catch (Exception e)
				{

				}
				bulletRigidbody.setMassProps(mass, localInertia);
				bulletRigidbody.updateInertiaTensor();
				lastSentMass = (mass);
			}
		}else
		{
			// A STATIC transform gets positive infinite mass, which gives the body an inverse mass
			// of 1/∞ = 0, so forces cannot accelerate it. addToPhysics uses 0 for the same state
			// instead.
			if( lastSentMass != Float.POSITIVE_INFINITY) {
				try {
					compoundShape.calculateLocalInertia(Float.POSITIVE_INFINITY, localInertia);
				}catch (Exception e)
				{

				}
				bulletRigidbody.setMassProps(Float.POSITIVE_INFINITY, localInertia);
				bulletRigidbody.updateInertiaTensor();
				lastSentMass = (Float.POSITIVE_INFINITY);
			}
		}


		// Gravity is the scene gravity scaled per axis, with frozen axes zeroed. Example: scene
		// gravity (0,-9.8,0) with multiplier (1,2,1) gives (0,-19.6,0). If PY is frozen, the
		// result is (0,0,0).
		if(useGravity) {
			if(bulletGravity == null)
				bulletGravity = new Vector3f();
			// Called only for its null repair, so the gravityMultiplier fields read below are
			// non-null.
			getGravityMultiplier();
			bulletGravity.x = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().x * gravityMultiplier.x;
			bulletGravity.y = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().y * gravityMultiplier.y;
			bulletGravity.z = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().z * gravityMultiplier.z;
			// Up to and including engine frame 10, a zero gravity is sent even when useGravity is
			// on. The scaled value is computed either way.
			if(Core.engine.frameCount > 10)
				bulletRigidbody.setGravity(new Vector3f(freeze.PX ? 0 : bulletGravity.x, freeze.PY ? 0 : bulletGravity.y, freeze.PZ ? 0 : bulletGravity.z));
			else
				bulletRigidbody.setGravity(new Vector3f(0,0,0));
		}else {
			bulletRigidbody.setGravity(new Vector3f(0, 0, 0));
		}

		// Resent every frame, because no cache covers the CCD values.
		if(collisionMode == CollisionMode.Continuous) {
			bulletRigidbody.setCcdMotionThreshold(ccdMotionThreshold);
			bulletRigidbody.setCcdSweptSphereRadius(ccdSweptSphereRadius );
		}else
		{
			bulletRigidbody.setCcdMotionThreshold(0);
			bulletRigidbody.setCcdSweptSphereRadius(0);
		}


		//------------------- TO PHYSICS -------------------

		clearColisions();

		// The collision list was just emptied, so it will hold only contacts from the coming step.
		// In TransformOnly and ByDirectional, the engine velocity and transform now overwrite what
		// the body holds.
		if(getPhysicsDirectional()  == Directional.ByDirectional || getPhysicsDirectional()  == Directional.TransformOnly) {

			if (gameObject.transform.getState() != Transform.State.STATIC) {
				//Apply the changes to the Rigidbody if it needs
				getVelocity();
				// getVelocity() above repairs a null velocity before its components are read. The
				// same buffer is reused every frame.
				physicsVelocity.set(velocity.x, velocity.y, velocity.z);
				bulletRigidbody.setLinearVelocity(physicsVelocity);


				getAngularVelocity();
				physicsAngularVelocity.set(angularVelocity.x, angularVelocity.y, angularVelocity.z);
				bulletRigidbody.setAngularVelocity(physicsAngularVelocity);
			} else {
				// A STATIC object is pinned by sending zero linear and angular velocity every
				// frame. The engine-side velocity fields are left unchanged.
				getVelocity();
				physicsVelocity.set(0, 0, 0);
				bulletRigidbody.setLinearVelocity(physicsVelocity);

				getAngularVelocity();
				physicsAngularVelocity.set(0, 0, 0);
				bulletRigidbody.setAngularVelocity(physicsAngularVelocity);
			}


			// The world transform is fetched first, so it keeps its current values if the position
			// turns out to be null.
			com.bulletphysics.linearmath.Transform bulletTransform = new com.bulletphysics.linearmath.Transform();
			bulletRigidbody.getWorldTransform(bulletTransform);
			Vector3 position = gameObject.transform.getPosition();
			//Test is for preventing errors while the object contains an error in the transform
			if (position != null) {
				bulletTransform.origin.x = position.x;
				bulletTransform.origin.y = position.y;
				bulletTransform.origin.z = position.z;
				try {
					Quaternion rot = gameObject.transform.getRotation();
					// A null rotation keeps the body's current rotation and only updates the
					// position.
					if (rot != null) {
						bulletTransform.setRotation(rot.toQuat4f());
					}
				} catch (Exception | AssertionError weirdException) {
					// Any failure converting the rotation, including an assertion error, falls
					// back to Quaternion.zero() instead of aborting the sync.
					bulletTransform.setRotation(Quaternion.zero().toQuat4f());
				}
				bulletRigidbody.setWorldTransform(bulletTransform);
			}
		}


	}

	/**
	 * Runs after the world step. It reads physics back into the transform and the velocity fields,
	 * and then fires the posPhysics script hook.
	 */
	@Override
	public void posPhysic(Engine engine, Context context) {
		super.posPhysic(engine, context);
		// This check returns before the script hook, so posPhysics is not called on frames without
		// a body.
		if(bulletRigidbody == null)
			return;
		// In TransformOnly mode nothing is read back, so physics results do not move the transform
		// or change velocity.
		if(getPhysicsDirectional() == Directional.ByDirectional || getPhysicsDirectional() == Directional.PhysicOnly) {

			//TRANSFORM


			//Retrieve the physics information and set it to the transform

			com.bulletphysics.linearmath.Transform bulletTransform = new com.bulletphysics.linearmath.Transform();
			bulletRigidbody.getWorldTransform(bulletTransform);

			// Writes into the transform's existing position and rotation objects instead of
			// replacing them.
			gameObject.transform.getPosition().set(bulletTransform.origin);

			Quat4f outRot = new Quat4f();
			bulletTransform.getRotation(outRot);
			gameObject.transform.getRotation().set(outRot);
			bulletRigidbody.getLinearVelocity(physicsVelocity);
			velocity.set(physicsVelocity);
			bulletRigidbody.getAngularVelocity(physicsAngularVelocity);
			angularVelocity.set(physicsAngularVelocity);
		}
		// Fires in every directional mode, but only while the game is running.
		if(Core.gameController.gameRunning)
			gameObject.callFunction("posPhysics",null,engine, context);
	}

	/**
	 * Builds the body from the current transform and the compound shape, adds it to the world and
	 * registers it with the physics engine. update must set onPhysics afterwards.
	 */
	private void addToPhysics(Engine engine, Context context) {
		float mass = this.mass <= 0 ? 1 : this.mass;



		// A STATIC object enters the world with mass 0 and zero inertia. prePhysic later replaces
		// that mass with +∞.
		if(gameObject.transform.getState() == Transform.State.STATIC) {
			mass = 0;
		}

		com.bulletphysics.linearmath.Transform bulletTransform = new com.bulletphysics.linearmath.Transform();
		bulletTransform.setIdentity();
		bulletTransform.origin.set(gameObject.transform.getPosition().toVector3f());
		try {
			// The rotation is cloned before conversion. If that fails, the stack trace is printed
			// and the identity rotation is used.
			bulletTransform.setRotation(gameObject.transform.getRotation().clone().toQuat4f());
		}catch (Exception e)
		{
			e.printStackTrace();
			bulletTransform.setRotation(Quaternion.identity().toQuat4f());
		}

		// DefaultMotionState starts from this transform, so the body appears where the game object
		// stands.
		motionState = new DefaultMotionState(bulletTransform);
		localInertia = new Vector3f(0, 0, 0);

		// Inertia is computed only for non-static objects, from the shape's current children and
		// the mass.
		if(gameObject.transform.getState() != Transform.State.STATIC) {
		    getBulletShape().calculateLocalInertia(mass, localInertia);
		}

		bulletRigidbody = new RigidBody(mass, motionState, getBulletShape(), localInertia);
		// Stores this component on the body, so code holding only the CollisionObject can get back
		// to the Rigidbody.
		bulletRigidbody.setUserPointer(this);



		// The body is added with the shape as it is now. Later changes to the compound shape need
		// a scheduleRefreshCompoound re-add.
		engine.physicsEngine.dynamicsWorld.addRigidBody(bulletRigidbody);
		engine.physicsEngine.addRunningObject(this);




		// Both branches set DISABLE_DEACTIVATION, so this code keeps the body from being put to
		// sleep whatever the transform state.
		if(gameObject.transform.getState() == Transform.State.STATIC) {
			bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
		}else
			bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);


		clearColisions();
    }




	/**
	 * Adds force divided by the stored mass to the engine velocity, which reaches physics at the
	 * next prePhysic. Example: mass 2 and force (4,0,0) add 2 to velocity.x.
	 */
	public void addForce(float profundit, float bias, float extra) {
		float mass = 1.0f / this.mass;
		velocity.x += profundit * mass;
		velocity.y += bias * mass;
		velocity.z += extra * mass;
	}
	/**
	 * A null force is ignored. Otherwise this behaves like the float overload.
	 */
	public void addForce(Vector3 force) {
		if(force == null)
			return;
		float mass = 1.0f / this.mass;
		velocity.x += force.x * mass;
		velocity.y += force.y * mass;
		velocity.z += force.z * mass;
	}
	/**
	 * The same as addForce(Vector3) without the null check, so force must be non-null.
	 */
	public void addForceQuick(Vector3 force) {
		float mass = 1.0f / this.mass;
		velocity.x += force.x * mass;
		velocity.y += force.y * mass;
		velocity.z += force.z * mass;
	}

	/**
	 * Adds directly to the engine velocity, without dividing by mass.
	 */
	public void addVelocity(float profundit, float bias, float extra) {
		velocity.x += profundit;
		velocity.y += bias;
		velocity.z += extra;
	}
	/**
	 * Delegates to Vector3.selfAdd on the current velocity object.
	 */
	public void addVelocity(Vector3 force) { velocity.selfAdd(force); }

	/**
	 * Lazily replaces a null list, so callers always receive a list.
	 */
	public List<Collision> getCollisions(){

		if(collisions == null)
			collisions = new LinkedList<>();
		return collisions;
	}

	/**
	 * Called with contacts during the step. The list is shared with scripts until the next
	 * prePhysic clears it.
	 */
	@Override
	public void addCollision(Collision collision) {
		getCollisions().add(collision);
	}

	/**
	 * The isEmpty check skips a clear call when there is nothing to remove. A null list is left as
	 * null.
	 */
	@Override
	public void clearColisions() {
		if(collisions != null &&  !collisions.isEmpty() )
			collisions.clear();

	}

	/**
	 * Only schedules the work. The body is removed and re-added on the next update while onPhysics
	 * is true.
	 */
	@Override
	public void onDeletedCollider() {
		super.onDeletedCollider();
		scheduleRefreshCompoound = true;
	}

	/**
	 * Creates a fresh zero vector if the field is null, so callers can always write into the
	 * result.
	 */
	public Vector3 getAngularVelocity() {
		if(angularVelocity == null)
			angularVelocity = new Vector3();
		return angularVelocity;
	}
	/**
	 * Replaces the reference. Later reads and posPhysic write into the object passed in.
	 */
	public void setAngularVelocity(Vector3 angularVelocity) { this.angularVelocity = angularVelocity; }

	public Vector3 getVelocity(){
		if(velocity == null)
			velocity = new Vector3();
		return velocity;
	}
	public void setVelocity(Vector3 velocity){
		this.velocity = velocity;
	}

	/**
	 * Reads the field directly, without the null repair. A null value therefore returns
	 * "PhysicOnly", the starting value of ft.
	 */
	public String getDirectionalName(){
		String ft;
		ft = "PhysicOnly";
		if(physicsDirectional == Directional.PhysicOnly)
			ft = "PhysicOnly";
		else if(physicsDirectional == Directional.TransformOnly)
			ft = "TransformOnly";
		else if(physicsDirectional == Directional.ByDirectional)
			ft = "ByDirectional";
		return ft;
	}

	/**
	 * A null value is repaired to ByDirectional and stored, so every sync path sees a defined
	 * mode.
	 */
	public Directional getPhysicsDirectional() {
		if(this.physicsDirectional == null)
			physicsDirectional = Directional.ByDirectional;
		return physicsDirectional;
	}

	public Vector3 getGravityMultiplier() {
		if(gravityMultiplier == null)
			gravityMultiplier = new Vector3(1);
		return gravityMultiplier;
	}

	/**
	 * Copies mass, gravity use, a cloned Freeze, friction, both damping values and the directional
	 * mode. Restitution, collision mode, CCD values, gravity multiplier and all runtime physics
	 * state start at their defaults.
	 */
	@Override
	public PhysicsController clone(Engine engine, Context context) {
		return  new Rigidbody(
				mass,
				useGravity,
				freeze.clone(),
				friction,
				linearDamping,
				angularDamping,
				physicsDirectional
		);
	}

	@Override
	public String getTittle() {
		return "Rigidbody";
	}

	@Override
	public  Type getType(){
		return Type.Rigidbody;
	}

	/**
	 * The three sync directions that prePhysic and posPhysic check. See physicsDirectional.
	 */
	public static enum Directional{PhysicOnly, TransformOnly, ByDirectional}
	public static enum CollisionMode{Discrete, Continuous}

	/**
	 * Only clears the flag. The next update then builds a new body through addToPhysics.
	 */
	@Override
	public void reset()
	{
		super.reset();
		onPhysics = false;
	}

	/**
	 * Uses the global Core.engine because no engine is passed in. onPhysics is cleared even when
	 * no body was added.
	 */
	@Override
	public void disable() {
		super.disable();
		if(onPhysics)
			RemoveRigidbodyFromPhysics(Core.engine);
		onPhysics = false;
	}

	/**
	 * Reports whether the body is currently in the world, not a user setting.
	 */
	@Override
	public boolean isEnabled() {
		return onPhysics;
	}





	/**
	 * Lazily creates the compound shape, so addToPhysics and update can call this before any
	 * collider exists.
	 */
	@Override
	public CompoundShape getBulletShape() {
		if(compoundShape == null)
			compoundShape = new DynamicCompoundShape();
		return compoundShape;
	}
	public RigidBody getBulletRigibody() {
		return bulletRigidbody;
	}
	@Override
	public CollisionObject getBulletObject() {
		return getBulletRigibody();
	}

	/**
	 * Delegates to the superclass, not to this class's onPhysics flag.
	 */
	@Override
	public boolean isOnPhysics() {
		return super.isOnPhysics();
	}

	@Override
	public Freeze getFreeze() {
		return freeze;
	}

	@Override
	public boolean enablePredictUnconstraintMotion() {
		return true;
	}

	/**
	 * Removes the body from the world if the physics world still exists, and logs any exception.
	 * Unlike RemoveRigidbodyFromPhysics, it keeps the body object and the shape.
	 */
	@Override
	public void turnGarbage(Engine engine, Context context) {
		if(onPhysics)
		{
			if(engine.physicsEngine != null && engine.physicsEngine.dynamicsWorld != null) {
				try{
					engine.physicsEngine.dynamicsWorld.removeRigidBody(bulletRigidbody);

				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			onPhysics = false;
		}

		super.turnGarbage(engine,context);
	}

	/**
	 * A linear scan with an exact, case-sensitive match on the other object's transform name. It
	 * returns on the first match.
	 */
	public boolean colliderWith(String name) {
		for(Collision col : collisions)
		{
			if(col.other.transform.name.equals(name))
				return true;
		}
		return false;
	}
	/**
	 * True when at least one contact was recorded since the last prePhysic.
	 */
	public boolean isColliding(){
		return collisions.size() > 0;
	}

	/**
	 * The script-side wrapper is built once and reused on later calls.
	 */
	JAVARuntime.Rigidbody run;

	@Override
	public JAVARuntime.Rigidbody toJAVARuntime() {
		if(run == null)
			return run = new JAVARuntime.Rigidbody(this);
		return run;
	}

	/**
	 * Filled by initInterpreteList with each property and call that NodeScript can use on a
	 * Rigidbody variable.
	 */
	public static CD[] dictionary;


	/**
	 * Must run before dictionary or constructors are used. Property getters return null after
	 * logging when the parent is not a Rigidbody or holds none. Setters log and return on a null
	 * parent or value.
	 */
	public static void initInterpreteList()
	{
		List<CD> list = new ArrayList<>();


		// useGravity accepts only a Boolean value. Any other type is logged and the field stays
		// unchanged.
		list.add(new CD("useGravity", Variable.Type.Boolean, new CDInterface() {
			@Override
			public Variable get(ObjectScripts currentObject, Variable parent) {
				if(parent.type == Variable.Type.Rigidbody)
				{
					if(parent.rigidbody != null)
						return new Variable("_nv",parent.rigidbody.useGravity);
					else
						Core.console.LogError("Trying to call useGravity on a null rigidbody");
				}else
				{
					Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Rigidbody);
				}
				return null;
			}

			@Override
			public void set(ObjectScripts currentObject, Variable parent, Variable value) {
				if(parent == null || value == null)
				{
					Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
					return ;
				}
				Variable.Type spectedType = Variable.Type.Boolean;
				if(value.type == spectedType){
					if(parent.rigidbody != null)
						parent.rigidbody.useGravity = value.booolean_value;
					else
						Core.console.LogError("Trying to call useGravity on a null rigidbody");
				}else {
					Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + spectedType + " ) Provided type ( " + value.type + " )");
				}
			}
		}));
		// mass accepts Float or Int, and an Int is widened to float. The value is stored as given,
		// and prePhysic turns values <= 0 into 1.
		list.add(new CD("mass", Variable.Type.Float, new CDInterface() {
			@Override
			public Variable get(ObjectScripts currentObject, Variable parent) {
				if(parent.type == Variable.Type.Rigidbody)
				{
					if(parent.rigidbody != null)
						return new Variable("_nv",parent.rigidbody.mass);
					else
						Core.console.LogError("Trying to call useGravity on a null rigidbody");
				}else
				{
					Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Rigidbody);
				}
				return null;
			}

			@Override
			public void set(ObjectScripts currentObject, Variable parent, Variable value) {
				if(parent == null || value == null)
				{
					Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
					return ;
				}

				//Accepts only Float and Int type variables
				if(parent.rigidbody != null) {
					// Only the type of value is checked here, not the type of parent.
					if (value.type == Variable.Type.Float) {
						parent.rigidbody.mass = value.float_value;
					} else if (value.type == Variable.Type.Int) {
						parent.rigidbody.mass = value.int_value;
					} else {
						Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
					}
				}else
					Core.console.LogError("Trying to call useGravity on a null rigidbody");

			}
		}));
		// friction is stored unclamped. prePhysic clamps it to 0..1 when sending, so a script
		// reading it back sees the raw value.
		list.add(new CD("friction", Variable.Type.Float, new CDInterface() {
			@Override
			public Variable get(ObjectScripts currentObject, Variable parent) {
				if(parent.type == Variable.Type.Rigidbody)
				{
					if(parent.rigidbody != null)
						return new Variable("_nv",parent.rigidbody.friction);
					else
						Core.console.LogError("Trying to call friction on a null rigidbody");
				}else
				{
					Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Rigidbody);
				}
				return null;
			}

			@Override
			public void set(ObjectScripts currentObject, Variable parent, Variable value) {
				if(parent == null || value == null)
				{
					Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
					return ;
				}

				//Accepts only Float and Int type variables
				if(parent.rigidbody != null) {
					if (value.type == Variable.Type.Float) {
						parent.rigidbody.friction = value.float_value;
					} else if (value.type == Variable.Type.Int) {
						parent.rigidbody.friction = value.int_value;
					} else {
						Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
					}
				}else
					Core.console.LogError("Trying to call friction on a null rigidbody");

			}
		}));
		// linearDamping follows the same Float/Int rules as friction. It is clamped to 0..1 in
		// prePhysic, not here.
		list.add(new CD("linearDamping", Variable.Type.Float, new CDInterface() {
			@Override
			public Variable get(ObjectScripts currentObject, Variable parent) {
				if(parent.type == Variable.Type.Rigidbody)
				{
					if(parent.rigidbody != null)
						return new Variable("_nv",parent.rigidbody.linearDamping);
					else
						Core.console.LogError("Trying to call linearDamping on a null rigidbody");
				}else
				{
					Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Rigidbody);
				}
				return null;
			}

			@Override
			public void set(ObjectScripts currentObject, Variable parent, Variable value) {
				if(parent == null || value == null)
				{
					Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
					return ;
				}

				//Accepts only Float and Int type variables
				if(parent.rigidbody != null) {
					if (value.type == Variable.Type.Float) {
						parent.rigidbody.linearDamping = value.float_value;
					} else if (value.type == Variable.Type.Int) {
						parent.rigidbody.linearDamping = value.int_value;
					} else {
						Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
					}
				}else
					Core.console.LogError("Trying to call linearDamping on a null rigidbody");

			}
		}));list.add(new CD("angularDamping", Variable.Type.Float, new CDInterface() {
			// angularDamping is handled the same way as linearDamping. prePhysic sends both
			// damping values together whenever either one changes.
			@Override
			public Variable get(ObjectScripts currentObject, Variable parent) {
				if(parent.type == Variable.Type.Rigidbody)
				{
					if(parent.rigidbody != null)
						return new Variable("_nv",parent.rigidbody.angularDamping);
					else
						Core.console.LogError("Trying to call angularDamping on a null rigidbody");
				}else
				{
					Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Rigidbody);
				}
				return null;
			}

			@Override
			public void set(ObjectScripts currentObject, Variable parent, Variable value) {
				if(parent == null || value == null)
				{
					Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
					return ;
				}

				//Accepts only Float and Int type variables
				if(parent.rigidbody != null) {
					if (value.type == Variable.Type.Float) {
						parent.rigidbody.angularDamping = value.float_value;
					} else if (value.type == Variable.Type.Int) {
						parent.rigidbody.angularDamping = value.int_value;
					} else {
						Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
					}
				}else
					Core.console.LogError("Trying to call angularDamping on a null rigidbody");

			}
		}));



		// colliderWithName() takes one String argument. It returns true on the first collision
		// whose other object is not garbage and whose transform name matches exactly, false when
		// none match, and null on invalid input.
		list.add(new CD(new Caller("colliderWithName()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				// get(0) must exist, so the interpreter is expected to supply the declared single
				// argument.
				if(parameters.getVariables().get(0) == null)
				{
					Core.console.LogError("NS Error: ColliderWithName() was called with the 1 variable null");
					return null;
				}

				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null && parameters.getParent().rigidbody.getCollisions() != null)
				{
					if(parameters.getVariables().get(0).type == Variable.Type.String)
					{
						for(Collision col : parameters.getParent().rigidbody.getCollisions())
						{
							if(col != null && ObjectUtils.notGarbage(col.other)) {
								if (col.other.transform.name.equals(parameters.getVariables().get(0).str_value))
									return new Variable("", true);
							}
						}
						return new Variable("",false);
					}else
					{
						Core.console.LogError("NS Error: ColliderWithName() needs a string variable");
					}
				}

				return null;
			}
		},1, Variable.Type.Boolean)));

		// isColliding() returns a Boolean based on the current collision list. It returns null
		// when the parent is not a valid Rigidbody or the list is null.
		list.add(new CD(new Caller("isColliding()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null && parameters.getParent().rigidbody.collisions != null)
				{
					if(parameters.getParent().rigidbody.collisions.size() > 0)
						return new Variable("",true);
					else
						return new Variable("",false);

				}

				return null;
			}
		},0, Variable.Type.Boolean)));

		// getCollision() selects a contact by index or by name and returns null when nothing
		// matches.
		list.add(new CD(new Caller("getCollision()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getVariables().get(0) == null)
				{
					Core.console.LogError("NS Error: getCollision() was called with the 1 variable null");
					return null;
				}

				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null)
				{
					int ind = 0;
					String name = "";
					// t records how the argument is read. It stays -1 for any type other than Int,
					// Float or String, which falls through to return null.
					int t = -1;//0 index ; 1 name

					if(parameters.getVariables().get(0).type ==  Variable.Type.Int)
					{
						ind = parameters.getVariables().get(0).int_value;
						t = 0;
					}else if(parameters.getVariables().get(0).type ==  Variable.Type.Float)
					{
						// A Float index is truncated toward zero. Example: 2.7 selects index 2.
						ind = (int)parameters.getVariables().get(0).float_value;
						t = 0;
					}
					else if(parameters.getVariables().get(0).type == Variable.Type.String)
					{
						name = parameters.getVariables().get(0).str_value;
						t = 1;
					}

					// An index is used only when it is less than the list size.
					if(t == 0)//Index
					{
						if(parameters.getParent().rigidbody.collisions.size() > ind)
							return new Variable("",parameters.getParent().rigidbody.getCollisions().get(ind));
					}else if(t == 1)//String
					{
						if(parameters.getParent().rigidbody.collisions.size() > 0)
						{
							for(Collision collision : parameters.getParent().rigidbody.collisions)
							{
								if(collision != null && collision.other != null && collision.other.transform != null && collision.other.transform.name.equals(name))
									return new Variable("",collision);
							}
						}
					}

				}

				return null;
			}
		},1, Variable.Type.Collision)));

		// collisionCount() returns the size of the current collision list. getCollisions() repairs
		// a null list first.
		list.add(new CD(new Caller("collisionCount()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null)
						return new Variable("",parameters.getParent().rigidbody.getCollisions().size());

				return null;
			}
		},0, Variable.Type.Collision)));

		// addForce() accepts three numbers, or a Vector3 or Vector2 as the first argument. A
		// vector returns at once and ignores the other arguments, and a Vector2 gets z = 0.
		// Missing numbers count as 0. It returns false only when the parent is invalid.
		list.add(new CD(new Caller("addForce()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null)
				{
					Variable x = parameters.getVariables().get(0);
					Variable y = parameters.getVariables().get(1);
					Variable z = parameters.getVariables().get(2);

					float xf = 0;
					// xf is read before the vector checks. A null Vector3 or Vector2 is logged and
					// then falls through to the numeric path with that xf.
					if(x != null)
					{
						xf = x.getFloatValueFromType();
						if(x.type == Variable.Type.Vector3)
						{
							if(x.vector3_value != null) {
								parameters.getParent().rigidbody.addForce(x.vector3_value);
								return new Variable("", true);
							}else
							{
								Core.console.LogError("NS Error: addForce() was called with a Vector3 null");
							}
						}else
						if(x.type == Variable.Type.Vector2)
						{
							if(x.vector2_value != null) {
								parameters.getParent().rigidbody.addForce(x.vector2_value.x, x.vector2_value.y, 0);
								return new Variable("", true);
							}else
							{
								Core.console.LogError("NS Error: addForce() was called with a Vector2 null");
							}
						}
					}
					// Null second or third arguments leave 0 on their axes.
					float yf = 0;
					if(y != null)
					{
						yf = y.getFloatValueFromType();
					}
					float zf = 0;
					if(z != null)
					{
						zf = z.getFloatValueFromType();
					}

					parameters.getParent().rigidbody.addForce(xf,yf,zf);
					return new Variable("",true);

				}

				return new Variable("",false);
			}
		},3, Variable.Type.Boolean)));
		// addForceBySecond() is addForce with each component multiplied by the scaled delta time.
		// Example: force 10 with delta 0.02 and mass 2 adds 0.1 to velocity.
		list.add(new CD(new Caller("addForceBySecond()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null)
				{
					Variable x = parameters.getVariables().get(0);
					Variable y = parameters.getVariables().get(1);
					Variable z = parameters.getVariables().get(2);

					float xf = 0;
					if(x != null)
					{
						xf = x.getFloatValueFromType();
						if(x.type == Variable.Type.Vector3)
						{
							if(x.vector3_value != null) {
								parameters.getParent().rigidbody.addForce(x.vector3_value.x * Time.getScaledDeltaTime(),x.vector3_value.y * Time.getScaledDeltaTime(),x.vector3_value.z * Time.getScaledDeltaTime());
								return new Variable("", true);
							}else
							{
								Core.console.LogError("NS Error: addForceBySecond() was called with a Vector3 null");
							}
						}else
						if(x.type == Variable.Type.Vector2)
						{
							if(x.vector2_value != null) {
								parameters.getParent().rigidbody.addForce(x.vector2_value.x * Time.getScaledDeltaTime(), x.vector2_value.y * Time.getScaledDeltaTime(), 0);
								return new Variable("", true);
							}else
							{
								Core.console.LogError("NS Error: addForceBySecond() was called with a Vector2 null");
							}
						}
					}
					float yf = 0;
					if(y != null)
					{
						yf = y.getFloatValueFromType();
					}
					float zf = 0;
					if(z != null)
					{
						zf = z.getFloatValueFromType();
					}

					parameters.getParent().rigidbody.addForce(Time.getScaledDeltaTime() * xf,Time.getScaledDeltaTime() * yf,Time.getScaledDeltaTime() * zf);
					return new Variable("",true);

				}

				return new Variable("",false);
			}
		},3, Variable.Type.Boolean)));

		// addVelocity() uses the same argument rules as addForce(), but adds to the velocity
		// without dividing by mass.
		list.add(new CD(new Caller("addVelocity()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null)
				{
					Variable x = parameters.getVariables().get(0);
					Variable y = parameters.getVariables().get(1);
					Variable z = parameters.getVariables().get(2);

					float xf = 0;
					if(x != null)
					{
						xf = x.getFloatValueFromType();
						if(x.type == Variable.Type.Vector3)
						{
							if(x.vector3_value != null) {
								parameters.getParent().rigidbody.addVelocity(x.vector3_value);
								return new Variable("", true);
							}else
							{
								Core.console.LogError("NS Error: addVelocity() was called with a Vector3 null");
							}
						}else
						if(x.type == Variable.Type.Vector2)
						{
							if(x.vector2_value != null) {
								parameters.getParent().rigidbody.addVelocity(x.vector2_value.x, x.vector2_value.y,0);
								return new Variable("", true);
							}else
							{
								Core.console.LogError("NS Error: addVelocity() was called with a Vector2 null");
							}
						}
					}
					float yf = 0;
					if(y != null)
					{
						yf = y.getFloatValueFromType();
					}
					float zf = 0;
					if(z != null)
					{
						zf = z.getFloatValueFromType();
					}

					parameters.getParent().rigidbody.addVelocity(xf,yf,zf);
					return new Variable("",true);

				}

				return new Variable("",false);
			}
		},3, Variable.Type.Boolean)));
		// addVelocityBySecond() scales each component by the scaled delta time before adding it.
		// Example: 5 with delta 0.02 adds 0.1.
		list.add(new CD(new Caller("addVelocityBySecond()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null)
				{
					Variable x = parameters.getVariables().get(0);
					Variable y = parameters.getVariables().get(1);
					Variable z = parameters.getVariables().get(2);

					float xf = 0;
					if(x != null)
					{
						xf = x.getFloatValueFromType();
						if(x.type == Variable.Type.Vector3)
						{
							if(x.vector3_value != null) {
								parameters.getParent().rigidbody.addVelocity(x.vector3_value.x * Time.getScaledDeltaTime(),x.vector3_value.y * Time.getScaledDeltaTime(),x.vector3_value.z * Time.getScaledDeltaTime());
								return new Variable("", true);
							}else
							{
								Core.console.LogError("NS Error: addVelocityBySecond() was called with a Vector3 null");
							}
						}else
						if(x.type == Variable.Type.Vector2)
						{
							if(x.vector2_value != null) {
								parameters.getParent().rigidbody.addVelocity(x.vector2_value.x * Time.getScaledDeltaTime(), x.vector2_value.y * Time.getScaledDeltaTime(),0);
								return new Variable("", true);
							}else
							{
								Core.console.LogError("NS Error: addVelocityBySecond() was called with a Vector2 null");
							}
						}
					}
					float yf = 0;
					if(y != null)
					{
						yf = y.getFloatValueFromType();
					}
					float zf = 0;
					if(z != null)
					{
						zf = z.getFloatValueFromType();
					}

					parameters.getParent().rigidbody.addVelocity(Time.getScaledDeltaTime() * xf,Time.getScaledDeltaTime() * yf,Time.getScaledDeltaTime() * zf);
					return new Variable("",true);

				}

				return new Variable("",false);
			}
		},3, Variable.Type.Boolean)));


		// getVelocity() passes the rigidbody's own velocity field to the Variable. It returns null
		// when the parent is invalid.
		list.add(new CD(new Caller("getVelocity()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null)
				{
					return new Variable("", parameters.getParent().rigidbody.velocity);
				}

				return null;
			}
		},0, Variable.Type.Vector3)));
		// setVelocity() assigns a Vector3 by reference, and a Float is passed to set() on the
		// existing vector.
		list.add(new CD(new Caller("setVelocity()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.Rigidbody && parameters.getParent().rigidbody != null)
				{
					Variable x = parameters.getVariables().get(0);
					if(x != null)
					{
						if(x.type == Variable.Type.Vector3)
						{
							if(x.vector3_value != null) {
								parameters.getParent().rigidbody.velocity = x.vector3_value;
								return new Variable("", true);
							}
							else{
								Core.console.LogError("NS Error: setVelocity() was called with a Vector3 null");
							}
						}else
						if(x.type == Variable.Type.Float)
						{

							parameters.getParent().rigidbody.velocity.set(x.float_value);
							return new Variable("", true);

						}
					}
					else
					{
						// A null argument zeroes the existing velocity but still returns null.
						parameters.getParent().rigidbody.velocity.set(0);
					}


				}

				return null;
			}
		},1, Variable.Type.Vector3)));


		// Turns the collected entries into the static array used for script lookups, then builds
		// the constructor list.
		dictionary = list.toArray(dictionary = new CD[list.size()]);
		getConstructors();
	}

	public static List<CD> constructors;
	/**
	 * Rebuilds the constructor list on each call. The only entry, "Rigidbody()", returns a new
	 * default Rigidbody only when the parent variable has type New.
	 */
	public static void getConstructors(){
		constructors = new ArrayList<>();

		constructors.add(new CD(new Caller("Rigidbody()", new CallerInterface() {
			@Override
			public Variable call(CallerPL parameters) {
				if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.New)
				{
					return new Variable("",new Rigidbody());
				}

				return null;
			}
		},0, Variable.Type.Rigidbody)));

	}


}
